/*
 * Exercises the old page manager through BaseActivity. Pages open by their FragmentName, either
 * from the side menu or through openPage with a bundle. They close by their back button or by
 * onBackPressed, and isFragmentTop and findPage show what is on the stack. A second test opens the
 * register page from LauncherFragment, which hides the intro, and then the country picker above
 * it. Picking a country pops the picker and hands the choice back to the register page's field.
 */
package com.rallavo.emim.fragment.manager;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import android.widget.ListView;
import android.widget.TextView;

import com.rallavo.emim.OldStart;
import com.rallavo.emim.activity.Launcher;
import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.fragment.manager.fragment.FragmentRegister;
import com.rallavo.emim.fragment.manager.fragment.LauncherFragment;
import com.rallavo.emim.fragment.manager.fragment.SlidingOrderList;
import com.rallavo.emim.ui.SortModel;
import com.valnotra.lxclouddict.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old page manager. */
@RunWith(RobolectricTestRunner.class)
public class PageManagerTest extends OldStart {

    @Test
    public void aPageOpensByItsNameWithItsBundleAndPopToBackClosesIt() {
        MainActivity main = startMain();
        NavigationView menu = (NavigationView) main.findViewById(R.id.sliding_menu);
        menu.getMenu().performIdentifierAction(R.id.sliding_order, 0);
        idle();
        assertTrue(main.isFragmentTop(FragmentName.SLIDING_ORDER_LIST_FRAGMENT));
        SlidingOrderList orders = (SlidingOrderList) main.getSupportFragmentManager().findFragmentByTag("SlidingOrderList");
        assertTrue(orders.isVisible());
        // Opened from the menu, with no type in a bundle, the order list starts on its first tab.
        assertEquals(0, ((ViewPager) orders.getView().findViewById(R.id.view_viewpager)).getCurrentItem());

        // The back button's id is the one in the photopicker library's R class.
        orders.getView().findViewById(me.iwf.photopicker.R.id.back).performClick();
        idle();
        assertFalse(main.findPage(FragmentName.SLIDING_ORDER_LIST_FRAGMENT));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("SlidingOrderList"));
        // Closing the only open page pops it but must not finish the activity.
        assertFalse(main.isFinishing());

        Bundle online = new Bundle();
        online.putInt("type", 2);
        Fragment page = openPage(main, FragmentName.SLIDING_ORDER_LIST_FRAGMENT, online);
        // A type of 2 in the bundle opens the pager on its second tab, index 1.
        assertEquals(1, ((ViewPager) page.getView().findViewById(R.id.view_viewpager)).getCurrentItem());
        main.onBackPressed();
        idle();
        assertFalse(main.findPage(FragmentName.SLIDING_ORDER_LIST_FRAGMENT));

        // the chat kit's page is no BaseFragment, and opens and closes by its name too
        Fragment chat = openPage(main, FragmentName.LCIM_CONVERSATIONI_FRAGMENT, null);
        assertTrue(chat.isVisible());
        assertTrue(main.isFragmentTop(FragmentName.LCIM_CONVERSATIONI_FRAGMENT));
        // onBackPressed pops this page by its name the same way as a BaseFragment page.
        main.onBackPressed();
        idle();
        assertFalse(main.findPage(FragmentName.LCIM_CONVERSATIONI_FRAGMENT));
    }

    @Test
    public void aPageOpenedForAResultHandsItBackWhenItCloses() throws Exception {
        Launcher launcher = startLauncher();
        LauncherFragment intro = (LauncherFragment) launcher.getSupportFragmentManager().findFragmentByTag("LauncherFragment");
        intro.getView().findViewById(R.id.register).performClick();
        idle();
        assertTrue(launcher.isFragmentTop(FragmentName.FRAGMENT_REGISTER));
        assertTrue(intro.isHidden());
        FragmentRegister register = (FragmentRegister) launcher.getSupportFragmentManager().findFragmentByTag("FragmentRegister");

        register.getView().findViewById(R.id.select_country).performClick();
        idle();
        assertTrue(launcher.isFragmentTop(FragmentName.REGISTER_SELECT_COUNTRY));
        final ListView countries = (ListView) launcher.getSupportFragmentManager()
                .findFragmentByTag("RegisterSelectCountry").getView().findViewById(R.id.country_lvcountry);
        // The country list loads asynchronously; the wait needs more than one entry so that index
        // 1 exists.
        waitUntil(new Condition() {
            @Override public boolean holds() {
                return countries.getAdapter() != null && countries.getAdapter().getCount() > 1;
            }
        });
        SortModel chosen = (SortModel) countries.getAdapter().getItem(1);
        shadowOf(countries).performItemClick(1);
        idle();

        // Picking a country closes the picker and hands the chosen SortModel back to the page that
        // opened it.
        assertFalse(launcher.findPage(FragmentName.REGISTER_SELECT_COUNTRY));
        assertTrue(launcher.isFragmentTop(FragmentName.FRAGMENT_REGISTER));
        assertTrue(register.isVisible());
        // The field shows the name, a plus, and the area code without its first character. A
        // SortModel named Japan with area +81 gives "Japan" + "+" + "81", that is Japan+81.
        assertEquals(chosen.getName() + "+" + chosen.getArea().substring(1),
                ((TextView) register.getView().findViewById(R.id.select_country)).getText().toString());
    }
}
