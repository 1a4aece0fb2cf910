// Stand-in for RollViewPager (com.jude.rollviewpager.RollPagerView): a ViewPager that turns to the
// next page every play delay (back to the first after the last), with a HintView of the pages at
// its bottom. Touching it holds the turning until the finger is lifted.
package com.jude.rollviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class RollPagerView extends FrameLayout {
    private final ViewPager viewPager;
    private View hintView;
    private PagerAdapter adapter;
    private int playDelay;
    private int animationDuration = -1;
    private boolean touching;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateHint();
            schedule();
        }
    };

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getCount() > 1 && !touching) {
                int next = (viewPager.getCurrentItem() + 1) % adapter.getCount();
                viewPager.setCurrentItem(next, next != 0);
            }
            schedule();
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        // The attrs go only to FrameLayout: XML attributes such as rollviewpager_play_delay are
        // not read in this stub, whereas RollViewPager's view applies them, so here the delay
        // comes only from setPlayDelay.
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hintView instanceof HintView) {
                    ((HintView) hintView).setCurrent(position);
                }
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** Time (ms) each page stays; 0 or less stops the turning. */
    public void setPlayDelay(int delay) {
        playDelay = delay;
        schedule();
    }

    /** Time (ms) one page takes to slide to the next. */
    public void setAnimationDurtion(final int duration) {
        animationDuration = duration;
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            scrollerField.set(viewPager, new Scroller(getContext(), (Interpolator) interpolatorField.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, animationDuration);
                }
            });
        } catch (ReflectiveOperationException | RuntimeException e) {
            // the pager keeps its own duration
        }
    }

    public void setHintView(HintView hint) {
        if (hintView != null) {
            removeView(hintView);
        }
        hintView = hint instanceof View ? (View) hint : null;
        if (hintView != null) {
            int margin = (int) (8 * getResources().getDisplayMetrics().density);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            lp.bottomMargin = margin;
            addView(hintView, lp);
        }
        updateHint();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        updateHint();
        schedule();
    }

    private void updateHint() {
        if (hintView instanceof HintView) {
            ((HintView) hintView).initView(adapter == null ? 0 : adapter.getCount());
            ((HintView) hintView).setCurrent(viewPager.getCurrentItem());
        }
    }

    private void schedule() {
        removeCallbacks(turn);
        if (playDelay > 0 && adapter != null && adapter.getCount() > 1 && isAttachedToWindow()) {
            postDelayed(turn, playDelay);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        touching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        if (!touching) {
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
