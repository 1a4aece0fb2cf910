/*
 * Starts the app from its launcher and builds whatever activity the launcher asks for. It runs the
 * main looper for about three seconds so server answers can arrive, then prints every visible text
 * on that screen and on any showing dialog. It asserts nothing; its only output goes to standard
 * out.
 */
package com.valnotra.lxclouddict;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnotra.lxclouddict.logic.launcher.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start (not part of the test run): starts the program from its launcher under
 * Robolectric against the stand-in server and prints what the screen shows.
 * mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends ServerTestSupport {

    @Test
    public void start() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // The screen class is read from the launcher's intent, so whichever activity it picks is
        // built with that intent's extras.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // Runs for the full three seconds. Each pass moves the looper clock 100 ms and sleeps 50
        // ms of real time so background threads can post their results.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        StringBuilder out = new StringBuilder("=== " + screen.getClass().getSimpleName() + " ===\n");
        print(screen.getWindow().getDecorView(), out);
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            out.append("=== dialog ===\n");
            print(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
        }
        System.out.println(out);
    }

    /** Every shown text under view, one a line. */
    public static void print(View view, StringBuilder out) {
        // A hidden view ends the walk for its whole subtree, so children of a GONE or INVISIBLE
        // parent are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Depth-first, in child order, so texts come out in layout-tree order, one per line.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
