/*
 * Each call looks up the default shared preferences through the application context, so any
 * Context may be passed. Writes use apply, which updates memory at once and saves to disk in the
 * background.
 */
package com.rallavo.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Small values kept in the app's default shared preferences. A string never stored reads as "".
 */
public class PreferenceUtils {

    private PreferenceUtils() {
    }

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static String getString(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    /**
     * Unlike strings, a boolean that was never stored reads as the default the caller chooses.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
