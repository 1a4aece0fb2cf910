// Stand-in for RollViewPager (com.jude.rollviewpager.HintView): the page marks shown over a
// RollPagerView.
package com.jude.rollviewpager;

public interface HintView {
    /** The pager has count pages now. */
    void initView(int count);

    /** Page current is showing. */
    void setCurrent(int current);
}
