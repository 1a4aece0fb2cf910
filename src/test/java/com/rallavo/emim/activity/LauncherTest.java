/*
 * Checks the old launch flow under Robolectric. On first use the Launcher shows LauncherFragment
 * and seeds the language pair into the session keys language_c and language_o. The begin button
 * then starts MainActivity, finishes the Launcher and stores isFirstUse as false. A second
 * Launcher reads that flag, so it finishes during setup and forwards to MainActivity without
 * adding any fragment.
 */
package com.rallavo.emim.activity;

import android.app.Application;
import android.widget.TextView;

import com.rallavo.emim.OldStart;
import com.rallavo.emim.fragment.manager.fragment.LauncherFragment;
import com.rallavo.emim.util.CommonUtil;
import com.valnotra.lxclouddict.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old start. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends OldStart {

    @Test
    public void firstUseShowsTheIntroSeedsThePairAndStartOpensMainThenLaterStartsGoStraightThere() {
        Application app = RuntimeEnvironment.getApplication();
        Launcher launcher = startLauncher();
        LauncherFragment intro = (LauncherFragment) launcher.getSupportFragmentManager().findFragmentByTag("LauncherFragment");
        assertTrue(intro.isVisible());
        assertEquals(app.getString(R.string.launcher_begin), ((TextView) intro.getView().findViewById(R.id.begin)).getText().toString());
        assertEquals(app.getString(R.string.dict_short_cntocam), CommonUtil.getSession(app, "language_c"));
        assertEquals("cam", CommonUtil.getSession(app, "language_o"));

        // The click only queues work on the main looper. idle() runs that work, so the start of
        // MainActivity is recorded before startNext looks for it.
        intro.getView().findViewById(R.id.begin).performClick();
        idle();
        startNext(launcher, MainActivity.class);
        assertTrue(launcher.isFinishing());
        assertFalse(CommonUtil.getSession(app).getBoolean("isFirstUse", true));

        // This Launcher is made in the same test, after the click stored isFirstUse as false. It
        // therefore finishes during setup, starts MainActivity and never adds the intro fragment.
        Launcher later = Robolectric.buildActivity(Launcher.class).setup().get();
        assertTrue(later.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertTrue(later.getSupportFragmentManager().getFragments().isEmpty());
    }
}
