package com.rallavo.common.base;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities, oldest first. A BaseActivity joins when it is created and leaves
 * when it is destroyed.
 */
public class ActivityStack {

    private static final List<BaseActivity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    static synchronized void push(BaseActivity activity) {
        activities.add(activity);
    }

    static synchronized void remove(BaseActivity activity) {
        activities.remove(activity);
    }

    /**
     * A copy of the list, so callers may walk it while activities come and go.
     */
    public static synchronized List<BaseActivity> getActivities() {
        return new ArrayList<>(activities);
    }
}
