package com.rallavo.common.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pages the fragments of a tab bar; tabTitles name the tabs in page order.
 */
public class TabPagerAdapter<T extends Fragment> extends BaseFragmentPagerAdapter<T> {

    public TabPagerAdapter(FragmentManager fm, List<T> fragments, List<String> tabTitles) {
        super(fm, fragments, tabTitles);
    }
}
