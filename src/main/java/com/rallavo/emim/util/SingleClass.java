package com.rallavo.emim.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the payment screens that are open, so that a finished payment can close them all.
 */
public class SingleClass {
    private static final SingleClass INSTANCE = new SingleClass();

    private final List<Activity> activitys = new ArrayList<>();

    private SingleClass() {
    }

    public static SingleClass getInstance() {
        return INSTANCE;
    }

    public List<Activity> getActivitys() {
        return activitys;
    }
}
