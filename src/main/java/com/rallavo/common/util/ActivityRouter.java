package com.rallavo.common.util;

import android.app.Activity;
import android.content.Context;

/**
 * Keeps the app's route map. The application registers its launcher activity at start-up, the
 * screen the app opens from.
 */
public class ActivityRouter {

    private static ActivityRouter instance;

    private Class<? extends Activity> launcherActivity;

    private ActivityRouter() {
    }

    public static synchronized ActivityRouter getInstance() {
        if (instance == null) {
            instance = new ActivityRouter();
        }
        return instance;
    }

    public void setLauncherActivity(Context context, Class<? extends Activity> launcherActivity) {
        this.launcherActivity = launcherActivity;
    }
}
