package com.rallavo.emim.view.recyclerviewExt;

/**
 * Called when an old screen's list wants its next page: scrolled to the end, or the footer tapped.
 */
public interface OnLoadMoreListener {
    void loadMore();
}
