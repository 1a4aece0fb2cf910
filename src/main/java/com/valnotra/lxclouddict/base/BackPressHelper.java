package com.valnotra.lxclouddict.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.rallavo.common.base.BackHandledInterface;

import java.util.List;

/**
 * Offers a back press to the fragments on screen before their host takes it: the visible
 * fragment that handles back (BackHandledInterface) gets it first, then the manager's back stack.
 */
public class BackPressHelper {

    private BackPressHelper() {
    }

    /** Whether a fragment of the activity took the back press. */
    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    /** Whether one of the fragment's child fragments took the back press. */
    public static boolean handleBackPress(Fragment fragment) {
        return handleBackPress(fragment.getChildFragmentManager());
    }

    private static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment child = fragments.get(i);
            if (child != null && child.isVisible() && child.getUserVisibleHint()
                    && child instanceof BackHandledInterface
                    && ((BackHandledInterface) child).onBackPressed()) {
                return true;
            }
        }
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }
}
