package com.rallavo.emim.view.recyclerviewExt;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The old screens' load-more list: the program's LoadMoreRecyclerView (footer row, load on scroll
 * or tap) under the old names. The owner reports how a page went with showLoadingUI, showNormalUI
 * (more may follow), showNoMoreUI or showFailUI (a tap on the footer retries).
 */
public class LoadMoreRecyclerView extends com.rallavo.common.widget.recyclerviewExt.LoadMoreRecyclerView {

    public LoadMoreRecyclerView(Context context) {
        super(context);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnLoadMoreListener(final OnLoadMoreListener listener) {
        setOnLoadMoreListener(listener == null ? null : new com.rallavo.common.widget.recyclerviewExt.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                listener.loadMore();
            }
        });
    }

    public void showLoadingUI() {
        showLoadingMore();
    }

    public void showNormalUI() {
        finishLoadMore();
    }

    public void showNoMoreUI() {
        notifyNoMoreData();
    }

    public void showFailUI() {
        loadMoreFailed();
    }
}
