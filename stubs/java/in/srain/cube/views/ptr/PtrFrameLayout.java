// Stand-in for ultra-pull-to-refresh (in.srain.cube.views.ptr.PtrFrameLayout): a layout holding one
// content view (its child from XML) under a header. Pulling the content down (when the handler's
// checkCanDoRefresh allows) shows the header; releasing past the refresh distance starts a refresh
// (handler.onRefreshBegin) until refreshComplete(), otherwise the content goes back.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class PtrFrameLayout extends ViewGroup {
    protected static final int STATUS_INIT = 1;
    protected static final int STATUS_PREPARE = 2;
    protected static final int STATUS_LOADING = 3;
    protected static final int STATUS_COMPLETE = 4;

    private View headerView;
    private View contentView;
    private PtrHandler handler;

    private float resistance = 1.7f;
    private float ratioOfHeaderHeightToRefresh = 1.2f;
    private int durationToClose = 200;
    private int durationToCloseHeader = 1000;
    private boolean pullToRefresh;
    private boolean keepHeaderWhenRefresh = true;
    private boolean disableWhenHorizontalMove;
    private int loadingMinTime = 500;

    private int status = STATUS_INIT;
    private int offset;
    private long loadingStartTime;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs go only to ViewGroup: ptr_* XML attributes such as ptr_resistance or
     * ptr_keep_header_when_refresh are not read in this stub. The library's layout applies them,
     * so here they take effect only through the setters.
     */
    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Puts the header view in place (above the content). */
    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        addView(header);
    }

    public View getHeaderView() {
        return headerView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findContent();
    }

    /**
     * The first child that is not the header becomes the content, and any further children are
     * laid out nowhere. ultra-pull-to-refresh's layout throws when it holds more than two
     * children.
     */
    private void findContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView) {
                contentView = child;
                return;
            }
        }
    }

    public void setPtrHandler(PtrHandler handler) {
        this.handler = handler;
    }

    public void setResistance(float resistance) {
        this.resistance = resistance;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        this.ratioOfHeaderHeightToRefresh = ratio;
    }

    public void setDurationToClose(int duration) {
        this.durationToClose = duration;
    }

    public void setDurationToCloseHeader(int duration) {
        this.durationToCloseHeader = duration;
    }

    /** true: the refresh starts as soon as the pull passes the distance, without releasing. */
    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    public void setKeepHeaderWhenRefresh(boolean keepHeaderWhenRefresh) {
        this.keepHeaderWhenRefresh = keepHeaderWhenRefresh;
    }

    /** true: a mostly sideways move is left to the content (e.g. a pager) instead of pulling. */
    public void disableWhenHorizontalMove(boolean disable) {
        this.disableWhenHorizontalMove = disable;
    }

    /** The header stays at least this long (ms) once a refresh has started. */
    public void setLoadingMinTime(int time) {
        this.loadingMinTime = time;
    }

    public boolean isRefreshing() {
        return status == STATUS_LOADING;
    }

    /** Starts a refresh as if pulled; atOnce: without the header sliding in. */
    public void autoRefresh(boolean atOnce) {
        if (status != STATUS_INIT && status != STATUS_COMPLETE) {
            return;
        }
        status = STATUS_PREPARE;
        onUIRefreshPrepare();
        // The atOnce argument is ignored: the header is shown at full height at once. The
        // library's autoRefresh(false) slides the header in instead.
        setOffset(headerHeight());
        startLoading();
    }

    /** Ends the refresh: the header closes, after the loading min time has passed. */
    public void refreshComplete() {
        if (status != STATUS_LOADING) {
            return;
        }
        long left = loadingMinTime - (SystemClock.uptimeMillis() - loadingStartTime);
        if (left > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishRefresh();
                }
            }, left);
        } else {
            finishRefresh();
        }
    }

    private void finishRefresh() {
        if (status != STATUS_LOADING) {
            return;
        }
        status = STATUS_COMPLETE;
        onUIRefreshComplete();
        animateOffsetTo(0, durationToCloseHeader);
    }

    private void startLoading() {
        status = STATUS_LOADING;
        loadingStartTime = SystemClock.uptimeMillis();
        onUIRefreshBegin();
        if (!keepHeaderWhenRefresh) {
            animateOffsetTo(0, durationToClose);
        }
        if (handler != null) {
            handler.onRefreshBegin(this);
        }
    }

    // What the header shows; PtrClassicFrameLayout's header follows these.
    protected void onUIRefreshPrepare() {
    }

    protected void onUIPositionChange(boolean overRefreshDistance) {
    }

    protected void onUIRefreshBegin() {
    }

    protected void onUIRefreshComplete() {
    }

    protected void onUIReset() {
    }

    private int headerHeight() {
        return headerView == null ? 0 : headerView.getMeasuredHeight();
    }

    private int refreshDistance() {
        return (int) (headerHeight() * ratioOfHeaderHeightToRefresh);
    }

    private void setOffset(int newOffset) {
        offset = Math.max(0, newOffset);
        if (offset == 0 && status == STATUS_COMPLETE) {
            status = STATUS_INIT;
            onUIReset();
        }
        requestLayout();
        invalidate();
    }

    private void animateOffsetTo(final int target, int duration) {
        final int from = offset;
        final long start = SystemClock.uptimeMillis();
        // Every move is cut to at most 300 ms and runs at constant speed. For example,
        // finishRefresh's default durationToCloseHeader of 1000 ms closes the header in 300 ms
        // here. The library runs its scroller for the full duration given.
        final long length = Math.max(1, Math.min(duration, 300));
        post(new Runnable() {
            @Override
            public void run() {
                float done = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) length);
                setOffset((int) (from + (target - from) * done));
                if (done < 1f) {
                    postOnAnimation(this);
                }
            }
        });
    }

    private boolean canPull() {
        return handler != null && contentView != null && status != STATUS_LOADING
                && handler.checkCanDoRefresh(this, contentView, headerView);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (disableWhenHorizontalMove && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    return false;
                }
                if (dy > touchSlop && canPull()) {
                    dragging = true;
                    lastY = event.getY();
                    if (status == STATUS_INIT || status == STATUS_COMPLETE) {
                        status = STATUS_PREPARE;
                        onUIRefreshPrepare();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = lastY = event.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (event.getY() - downY > touchSlop && canPull()) {
                        dragging = true;
                        status = STATUS_PREPARE;
                        onUIRefreshPrepare();
                    } else {
                        return true;
                    }
                }
                setOffset(offset + (int) ((event.getY() - lastY) / resistance));
                lastY = event.getY();
                onUIPositionChange(offset >= refreshDistance());
                if (pullToRefresh && offset >= refreshDistance() && status == STATUS_PREPARE) {
                    startLoading();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (status == STATUS_PREPARE && offset >= refreshDistance()) {
                        startLoading();
                        animateOffsetTo(keepHeaderWhenRefresh ? headerHeight() : 0, durationToClose);
                    } else if (status == STATUS_LOADING) {
                        animateOffsetTo(keepHeaderWhenRefresh ? headerHeight() : 0, durationToClose);
                    } else {
                        status = STATUS_COMPLETE;
                        animateOffsetTo(0, durationToClose);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (contentView == null || contentView.getParent() != this) {
            findContent();
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int maxWidth = 0;
        int maxHeight = 0;
        if (headerView != null) {
            measureChildWithMargins(headerView, widthMeasureSpec, 0,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
        }
        if (contentView != null) {
            measureChildWithMargins(contentView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) contentView.getLayoutParams();
            maxWidth = contentView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            maxHeight = contentView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        maxWidth += getPaddingLeft() + getPaddingRight();
        maxHeight += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(maxWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(maxHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (headerView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) headerView.getLayoutParams();
            int headerTop = top + offset - headerView.getMeasuredHeight();
            headerView.layout(left + lp.leftMargin, headerTop,
                    left + lp.leftMargin + headerView.getMeasuredWidth(), headerTop + headerView.getMeasuredHeight());
        }
        if (contentView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) contentView.getLayoutParams();
            int contentTop = top + lp.topMargin + offset;
            contentView.layout(left + lp.leftMargin, contentTop,
                    left + lp.leftMargin + contentView.getMeasuredWidth(), contentTop + contentView.getMeasuredHeight());
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
