package com.rallavo.emim;

import android.app.Activity;
import android.os.Looper;

import com.rallavo.emim.activity.Launcher;
import com.valnotra.lxclouddict.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start of the older version (not part of the test run): starts its Launcher under
 * Robolectric against the stand-in server and prints what the screen shows.
 * mvn -B test -Dtest=OldAppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class OldAppStart extends OldStart {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(Launcher.class).setup().get();
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        StringBuilder out = new StringBuilder("=== " + screen.getClass().getSimpleName() + " ===\n");
        AppStart.print(screen.getWindow().getDecorView(), out);
        System.out.println(out);
    }
}
