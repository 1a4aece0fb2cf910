package com.rallavo.common.widget.recyclerviewExt;

import android.view.View;

/**
 * The footer of a LoadMoreRecyclerView: one show method for each load-more state.
 */
public interface LoadMoreView {

    /** More items can be loaded with a tap on the footer. */
    void showClickToLoad();

    /** Every item is loaded. */
    void showNoMore();

    /** More items are being loaded. */
    void showLoading();

    /** The last load failed; a tap on the footer tries again. */
    void showNetworkError();

    /** The view added as the list's last row. */
    View getFooterView();
}
