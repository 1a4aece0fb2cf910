/*
 * Builds its own header and footer in the constructor. onTouchEvent measures a downward drag and
 * grows the header's text row to match, and onScroll shows the footer's load-more row when it sees
 * the list's end. Two flags, refreshing and loadingMore, block new triggers until the caller's
 * completion call clears them, and a running refresh also blocks loading more. Loading more needs
 * setPageSize above 0 and, after each load, the new page's size through setCurrentPageSize.
 */
package com.rallavo.emim.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valnotra.lxclouddict.R;

/**
 * A ListView with a pull-to-refresh header and a load-more footer. Pulling down from the top past
 * the header's height and letting go calls the OnRefreshListener; scrolling to the last row calls
 * the OnLoadMoreListener while the last page was full (setCurrentPageSize at least setPageSize).
 * The caller ends each with refreshCompleted / loadMoreCompleted. Views given to addfooterChild
 * sit in the footer under the load-more row.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final TextView refreshView;
    private final LinearLayout footerView;
    private final TextView loadMoreView;
    /**
     * 56 dp in pixels. It is the pull distance that starts a refresh, the header's height while
     * refreshing, and the load-more row's height.
     */
    private final int refreshHeight;

    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private int pageSize;
    private int currentPageSize;
    /**
     * Set when onRefresh is called and cleared only by refreshCompleted. While it is true, touches
     * skip the pull logic and no load more starts.
     */
    private boolean refreshing;
    /**
     * Set when onLoadMore is called and cleared only by loadMoreCompleted. It stops the repeated
     * onScroll calls at the list's end from loading the same page twice.
     */
    private boolean loadingMore;
    /** Where a pull started, or -1 when none is under way. */
    private float pullStartY = -1;

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // At a density of 2.0 this gives 112 px.
        refreshHeight = (int) (56 * context.getResources().getDisplayMetrics().density);

        LinearLayout header = new LinearLayout(context);
        header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshView = new TextView(context);
        refreshView.setGravity(Gravity.CENTER);
        // The text row starts at height 0, so the header takes no space until it is pulled.
        header.addView(refreshView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // The header is not selectable but still counts in getHeaderViewsCount, which onScroll
        // subtracts.
        addHeaderView(header, null, false);

        footerView = new LinearLayout(context);
        footerView.setOrientation(LinearLayout.VERTICAL);
        footerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        loadMoreView = new TextView(context);
        loadMoreView.setGravity(Gravity.CENTER);
        loadMoreView.setText(R.string.common_loading_view_loading);
        // The row stays hidden until a load starts, so an idle list shows only the footer's other
        // children.
        loadMoreView.setVisibility(View.GONE);
        footerView.addView(loadMoreView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, refreshHeight));
        addFooterView(footerView, null, false);

        // The list listens to its own scrolling. A later setOnScrollListener from a caller would
        // replace it and stop load more.
        super.setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /** The rows a full page holds; a shorter last page means there is no more. */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /** The rows the last loaded page held. */
    public void setCurrentPageSize(int currentPageSize) {
        this.currentPageSize = currentPageSize;
    }

    public boolean isRefresh() {
        return refreshing;
    }

    public boolean isLoadMore() {
        return loadingMore;
    }

    /** Adds a view to the footer, below the load-more row. */
    public void addfooterChild(View child) {
        footerView.addView(child);
    }

    public void refreshCompleted() {
        refreshing = false;
        // Collapses the header back to 0, hiding it again.
        setRefreshHeight(0);
    }

    public void loadMoreCompleted() {
        loadingMore = false;
        loadMoreView.setVisibility(View.GONE);
    }

    private void setRefreshHeight(int height) {
        // The cast holds because refreshView was added to the header with
        // LinearLayout.LayoutParams.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) refreshView.getLayoutParams();
        params.height = height;
        refreshView.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a listener, or while a refresh runs, every event goes straight to the normal
        // list handling.
        if (onRefreshListener != null && !refreshing) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A pull is tracked only if the touch starts while the first position, the
                    // header, is on screen; -1 means no pull.
                    pullStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag that started lower in the list becomes a pull once it has scrolled
                    // back to the top.
                    if (pullStartY < 0 && getFirstVisiblePosition() == 0) {
                        pullStartY = ev.getY();
                    }
                    if (pullStartY >= 0) {
                        // The header follows the finger at half its distance.
                        int pulled = (int) ((ev.getY() - pullStartY) / 2);
                        // With refreshHeight 112, a 200 px drag gives pulled 100 and the "pull"
                        // text; a 224 px drag reaches 112 and shows the "release" text.
                        if (pulled > 0) {
                            refreshView.setText(pulled >= refreshHeight
                                    ? R.string.refresh_list_release : R.string.refresh_list_pull);
                            setRefreshHeight(pulled);
                            // Pins the list at its top and consumes the move, so the list does not
                            // scroll while the header grows.
                            setSelection(0);
                            return true;
                        }
                        // A drag back above its start collapses the header and lets the list
                        // scroll as usual.
                        setRefreshHeight(0);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (pullStartY >= 0) {
                        // Uses the same halving as the move, so the refresh starts exactly when
                        // the "release" text was showing; a cancel never refreshes.
                        boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP
                                && (ev.getY() - pullStartY) / 2 >= refreshHeight;
                        // Cleared first, so the next gesture starts a new measurement.
                        pullStartY = -1;
                        if (release) {
                            refreshing = true;
                            refreshView.setText(R.string.refresh_list_refreshing);
                            // Holds the header open at full height until the caller calls
                            // refreshCompleted.
                            setRefreshHeight(refreshHeight);
                            onRefreshListener.onRefresh();
                            return true;
                        }
                        setRefreshHeight(0);
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the header and footer, so with 20 data rows it is 22 and rows is
        // 20.
        int rows = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        // With pageSize 20, a last page of 20 rows loads more when the footer comes into view,
        // while a page of 15 means the end. A pageSize of 0, the default, never loads.
        if (onLoadMoreListener != null && !loadingMore && !refreshing && rows > 0
                && pageSize > 0 && currentPageSize >= pageSize
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadingMore = true;
            loadMoreView.setVisibility(View.VISIBLE);
            onLoadMoreListener.onLoadMore();
        }
    }
}
