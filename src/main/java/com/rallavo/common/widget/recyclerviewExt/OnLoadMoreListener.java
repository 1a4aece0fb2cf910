package com.rallavo.common.widget.recyclerviewExt;

/**
 * Called when the list wants its next page: scrolled to the end, or the footer tapped.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
