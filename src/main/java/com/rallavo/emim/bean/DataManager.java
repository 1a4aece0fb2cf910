package com.rallavo.emim.bean;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rallavo.common.base.BaseApplication;

/**
 * Small values of the older version's pages kept in the app's default shared preferences.
 */
public class DataManager {

    private static volatile DataManager dataManager;

    private DataManager() {
    }

    public static DataManager instance() {
        if (dataManager == null) {
            synchronized (DataManager.class) {
                if (dataManager == null) {
                    dataManager = new DataManager();
                }
            }
        }
        return dataManager;
    }

    /**
     * Keeps value under key; commit true writes it to storage at once, false in the background.
     */
    public void putString(String key, String value, boolean commit) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(BaseApplication.getInstance()).edit().putString(key, value);
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
