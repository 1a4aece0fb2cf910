/*
 * Drives the old MainActivity from a first-use start. It checks the toolbar's pair title and waits
 * for the price list fetched at start-up. It then switches the pair through the toolbar's list
 * dialog and reads the session, OrderManager and AppState.LanguageManager to show they agree.
 * Last, it saves a login through NetworkUtils, logs out through a CommonDialog whose OK listener
 * is the activity, and follows the side menu to its pages.
 */
package com.rallavo.emim.activity;

import android.app.Application;
import android.support.design.widget.NavigationView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallavo.emim.OldStart;
import com.rallavo.emim.dialog.CommonDialog;
import com.rallavo.emim.fragment.manager.FragmentName;
import com.rallavo.emim.fragment.manager.fragment.LauncherFragment;
import com.rallavo.emim.order.OrderManager;
import com.rallavo.emim.util.CommonUtil;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.utils.AppState;
import com.valnotra.lxclouddict.utils.NetworkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends OldStart {

    @Test
    public void mainShowsThePairTakesThePricesChangesThePairAndLogsOutOnTheDialogsOk() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        Launcher launcher = startLauncher();
        LauncherFragment intro = (LauncherFragment) launcher.getSupportFragmentManager().findFragmentByTag("LauncherFragment");
        intro.getView().findViewById(R.id.begin).performClick();
        idle();
        assertTrue(launcher.isFinishing());
        final MainActivity main = startNext(launcher, MainActivity.class);

        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) main.findViewById(R.id.toolbar);
        // the toolbar shows the seeded pair; the start-up query hands over every price
        assertEquals(app.getString(R.string.dict_short_cntocam_require),
                toolbar.getMenu().findItem(R.id.main_language).getTitle().toString());
        // The prices come from the server while the test runs, so it polls until getPricesList
        // stops returning null before checking the size and one known entry.
        waitUntil(new Condition() {
            @Override public boolean holds() {
                return main.getPricesList() != null;
            }
        });
        assertEquals(28, main.getPricesList().size());
        assertTrue(main.getPricesList().contains("CHAT_th|3.00 minute"));

        // choosing a pair in the toolbar makes it the chosen one everywhere and tells the listener
        final List<String[]> told = new ArrayList<>();
        main.setOnMainActivityLanguageChangeListener(new MainActivity.onMainActivityLanguageChangeListener() {
            @Override public void onLanguageChange(String[] args) {
                told.add(args);
            }
        });
        // A true return means the activity handled the item. Handling it opens a list dialog, and
        // findList digs the ListView out of that dialog's decor view.
        assertTrue(main.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.main_language)));
        ListView pairs = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        shadowOf(pairs).performItemClick(0);
        idle();
        // Item 0 is the Chinese and Thai pair. The listener gets the two language names with the
        // spaces around the separator still attached, which is why the expected strings carry a
        // trailing and a leading blank.
        assertArrayEquals(new String[]{"Chinese ", " Thai"}, told.get(0));
        assertEquals(app.getString(R.string.dict_short_cntoth), CommonUtil.getSession(app, "language_c"));
        assertEquals("th", OrderManager.instance().getCurrentLanguage());
        assertEquals("th", AppState.LanguageManager.getInstance().getCurrentLanguage().getCode());
        assertEquals("Chinese ⇌ Thai", toolbar.getMenu().findItem(R.id.main_language).getTitle().toString());

        // the log-out dialog's OK (as the user page shows it) clears the login
        NetworkUtils.saveLoginInfo(app, "demo", "13800000000", null, null, "token-1");
        // onResume is called by hand so the activity reads the login saved just above and puts the
        // user name into the side menu header.
        main.onResume();
        TextView userName = (TextView) main.findViewById(R.id.menu_user_name);
        assertEquals("demo", userName.getText().toString());
        // The dialog has main as its OK listener and the tag exit_login, so pressing OK runs
        // main's handler for that tag.
        CommonDialog logout = CommonDialog.getInstance().setDialogTitle("Log out").setDialogContent("Log out?")
                .setDialogOkListener(main).setTag("exit_login");
        logout.show();
        idle();
        logout.getDialog().findViewById(R.id.dialog_ok).performClick();
        idle();
        assertFalse(NetworkUtils.isLoggedIn(app));
        assertEquals(app.getString(R.string.common_login), userName.getText().toString());

        // the side menu's header then opens the log-in page, its items their pages
        ((android.view.View) userName.getParent()).performClick();
        idle();
        assertTrue(main.isFragmentTop(FragmentName.FRAGMENT_LOGIN));
        ((NavigationView) main.findViewById(R.id.sliding_menu)).getMenu().performIdentifierAction(R.id.sliding_about, 0);
        idle();
        assertTrue(main.isFragmentTop(FragmentName.SLIDING_ABOUT_FRAGMENT));
    }
}
