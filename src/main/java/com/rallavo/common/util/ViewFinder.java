package com.rallavo.common.util;

import android.view.View;

/**
 * Looks up a child view by id. find returns the view already typed as the caller's variable;
 * findView returns a plain View for the caller to cast.
 */
public class ViewFinder {

    private ViewFinder() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    public static View findView(View parent, int id) {
        return parent.findViewById(id);
    }
}
