package com.rallavo.common.base;

import android.app.Application;

/**
 * The application base: keeps the running application so code without a context can reach it
 * through getInstance().
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
