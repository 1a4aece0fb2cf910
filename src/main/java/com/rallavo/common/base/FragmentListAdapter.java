package com.rallavo.common.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pages a list of fragments without titles, e.g. behind a bottom navigation bar.
 */
public class FragmentListAdapter<T extends Fragment> extends BaseFragmentPagerAdapter<T> {

    public FragmentListAdapter(FragmentManager fm, List<T> fragments) {
        super(fm, fragments, null);
    }
}
