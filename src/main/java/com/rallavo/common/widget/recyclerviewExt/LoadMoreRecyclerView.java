package com.rallavo.common.widget.recyclerviewExt;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A RecyclerView that loads its list page by page. With setHasLoadMore(true) a footer row
 * (DefaultLoadMoreView) follows the items; scrolling it into view, or tapping it, asks the
 * OnLoadMoreListener for the next page. The owner then reports how the load went:
 * <ul>
 * <li>loading: showLoadingMore;</li>
 * <li>done, more may follow: finishLoadMore;</li>
 * <li>done, nothing more: notifyNoMoreData;</li>
 * <li>failed (a tap on the footer retries): loadMoreFailed.</li>
 * </ul>
 * While a page loads, and once everything is loaded, no further page is asked for. An empty view,
 * if set, is shown instead of the list while the adapter has no items.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    private enum State {
        IDLE,
        LOADING,
        NO_MORE,
        ERROR
    }

    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private final LoadMoreView loadMoreView;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean hasLoadMore;
    private State state = State.IDLE;
    private LoadMoreAdapter wrapperAdapter;
    private View emptyView;
    private boolean observing;

    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadMoreView = new DefaultLoadMoreView(context);
        loadMoreView.getFooterView().setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadMoreView.getFooterView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == State.IDLE || state == State.ERROR) {
                    requestLoadMore();
                }
            }
        });
        loadMoreView.showClickToLoad();

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && state == State.IDLE && isFooterVisible()) {
                    requestLoadMore();
                }
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        setObserving(false);
        if (adapter == null) {
            wrapperAdapter = null;
            super.setAdapter(null);
        } else {
            wrapperAdapter = new LoadMoreAdapter(adapter);
            setObserving(true);
            super.setAdapter(wrapperAdapter);
        }
        updateEmptyView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (wrapperAdapter != null && !observing) {
            setObserving(true);
            wrapperAdapter.notifyDataSetChanged();
            updateEmptyView();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        setObserving(false);
        super.onDetachedFromWindow();
    }

    private void setObserving(boolean observe) {
        if (wrapperAdapter == null || observing == observe) {
            return;
        }
        observing = observe;
        if (observe) {
            wrapperAdapter.inner.registerAdapterDataObserver(emptyObserver);
            wrapperAdapter.inner.registerAdapterDataObserver(wrapperAdapter.forwarder);
        } else {
            wrapperAdapter.inner.unregisterAdapterDataObserver(emptyObserver);
            wrapperAdapter.inner.unregisterAdapterDataObserver(wrapperAdapter.forwarder);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    /**
     * Shows or removes the load-more footer.
     */
    public void setHasLoadMore(boolean hasLoadMore) {
        if (this.hasLoadMore == hasLoadMore) {
            return;
        }
        this.hasLoadMore = hasLoadMore;
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    // ---- loading ----

    public void showLoadingMore() {
        setState(State.LOADING);
    }

    // ---- done, more may follow ----

    public void finishLoadMore() {
        setState(State.IDLE);
    }

    // ---- done, nothing more ----

    public void notifyNoMoreData() {
        setState(State.NO_MORE);
    }

    // ---- failed ----

    public void loadMoreFailed() {
        setState(State.ERROR);
    }

    private void setState(State newState) {
        state = newState;
        switch (newState) {
            case IDLE:
                loadMoreView.showClickToLoad();
                break;
            case LOADING:
                loadMoreView.showLoading();
                break;
            case NO_MORE:
                loadMoreView.showNoMore();
                break;
            case ERROR:
                loadMoreView.showNetworkError();
                break;
        }
    }

    /**
     * Marks the list as loading before asking, so a scroll or tap that comes while the page loads
     * asks nothing more.
     */
    private void requestLoadMore() {
        if (!hasLoadMore || onLoadMoreListener == null) {
            return;
        }
        setState(State.LOADING);
        onLoadMoreListener.onLoadMore();
    }

    private boolean isFooterVisible() {
        if (!hasLoadMore || wrapperAdapter == null) {
            return false;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition()
                    == wrapperAdapter.getItemCount() - 1;
        }
        return !canScrollVertically(1);
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        boolean empty = wrapperAdapter == null || wrapperAdapter.inner.getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }

    /**
     * The owner's adapter with the footer row after its items. Changes the owner reports to its
     * own adapter are passed on unchanged, as the footer comes after them.
     */
    @SuppressWarnings("unchecked")
    private class LoadMoreAdapter extends Adapter<ViewHolder> {

        final Adapter inner;
        final AdapterDataObserver forwarder;

        LoadMoreAdapter(Adapter inner) {
            this.inner = inner;
            forwarder = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            };
        }

        private boolean isFooter(int position) {
            return hasLoadMore && position == inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + (hasLoadMore ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return isFooter(position) ? TYPE_FOOTER : inner.getItemViewType(position);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                View footer = loadMoreView.getFooterView();
                if (footer.getParent() instanceof ViewGroup) {
                    ((ViewGroup) footer.getParent()).removeView(footer);
                }
                return new ViewHolder(footer) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (!isFooter(position)) {
                inner.onBindViewHolder(holder, position);
            }
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            if (holder.getItemViewType() != TYPE_FOOTER) {
                inner.onViewRecycled(holder);
            }
        }
    }
}
