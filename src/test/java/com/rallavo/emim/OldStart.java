package com.rallavo.emim;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.rallavo.emim.activity.Launcher;
import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.fragment.manager.BaseActivity;
import com.rallavo.emim.fragment.manager.CoreAnim;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.Var;
import com.valnotra.lxclouddict.ServerTestSupport;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * For the older version's tests (extend it): starts the stand-in server for the class, starts the
 * old version from its Launcher, and opens an old page by its FragmentName.
 */
public abstract class OldStart extends ServerTestSupport {

    /**
     * Each test is a fresh start of the app: the singletons that the old code fills once per
     * process from the preferences (which Robolectric clears between tests) are made again, and
     * Var's dictionaries (which the settings page changes in place) are read again.
     */
    @Before
    public void freshProcess() throws Exception {
        for (String[] field : new String[][]{{"com.rallavo.emim.order.OrderManager", "orderManager"},
                {"com.rallavo.emim.util.Var", "dictShort"}, {"com.rallavo.emim.util.Var", "dicts"}}) {
            java.lang.reflect.Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        com.valnotra.lxclouddict.utils.AppState.LanguageManager.getInstance().clear();
        // FileProvider keeps its roots per process; each test has its own data folder
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** The old start on first use: Launcher showing LauncherFragment. */
    protected static Launcher startLauncher() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        runsOnTop(launcher);
        idle();
        return launcher;
    }

    /** A later start: Launcher goes straight to the old MainActivity, which is returned. */
    protected static MainActivity startMain() {
        CommonUtil.saveSession(RuntimeEnvironment.getApplication(), "isFirstUse", false);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        return startNext(launcher, MainActivity.class);
    }

    /** Builds (to resumed) the activity that from started last, which must be of type. */
    protected static <T extends android.app.Activity> T startNext(android.app.Activity from, Class<T> type) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        runsOnTop(activity);
        idle();
        return activity;
    }

    /** Opens the old page of this FragmentName in activity with bundle; the page, shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T openPage(BaseActivity activity, String fragmentName, Bundle bundle) {
        Fragment page = activity.startFragment(fragmentName, bundle, CoreAnim.none);
        assertNotNull("no page named " + fragmentName, page);
        idle();
        return (T) page;
    }

    /** Robolectric keeps no task list: tells the pages that ask (getRunningTasks) that activity is on top. */
    protected static void runsOnTop(android.app.Activity activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(activity, activity.getClass());
        Shadows.shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /** Runs what waits on the main thread. */
    protected static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first list in the view (a list dialog's items). */
    protected static android.widget.ListView findList(android.view.View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
