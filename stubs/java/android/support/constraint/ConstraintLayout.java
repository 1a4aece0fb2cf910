// Stand-in for constraint-layout (android.support.constraint.ConstraintLayout): lays out each child
// by its constraints, read from the layout XML (app:layout_constraint{Left,Right,Start,End}_to
// {Left,Right,Start,End}Of and app:layout_constraint{Top,Bottom}_to{Top,Bottom}Of naming "parent"
// or a sibling id, app:layout_constraint{Horizontal,Vertical}_bias; declared in
// res/values/libstubs_attrs.xml). A side constrained to both anchors is placed between them by the
// bias (0.5: centred); 0dp fills the space between them. Start/End are read as Left/Right.
package android.support.constraint;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ConstraintLayout extends ViewGroup {

    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static class LayoutParams extends MarginLayoutParams {
        public static final int PARENT_ID = 0;
        public static final int UNSET = -1;

        public int leftToLeft = UNSET;
        public int leftToRight = UNSET;
        public int rightToLeft = UNSET;
        public int rightToRight = UNSET;
        public int topToTop = UNSET;
        public int topToBottom = UNSET;
        public int bottomToTop = UNSET;
        public int bottomToBottom = UNSET;
        public float horizontalBias = 0.5f;
        public float verticalBias = 0.5f;

        // placement worked out in onMeasure
        int left;
        int top;
        int placedWidth;
        int placedHeight;
        boolean horizontalDone;
        boolean verticalDone;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                LayoutParams p = (LayoutParams) source;
                leftToLeft = p.leftToLeft;
                leftToRight = p.leftToRight;
                rightToLeft = p.rightToLeft;
                rightToRight = p.rightToRight;
                topToTop = p.topToTop;
                topToBottom = p.topToBottom;
                bottomToTop = p.bottomToTop;
                bottomToBottom = p.bottomToBottom;
                horizontalBias = p.horizontalBias;
                verticalBias = p.verticalBias;
            }
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Only these fourteen attributes are read. The library also honours baseline,
            // dimension ratio, chains, min and max sizes and gone margins, none of which has any
            // effect in this stub.
            String[] names = {
                    "layout_constraintLeft_toLeftOf", "layout_constraintLeft_toRightOf",
                    "layout_constraintRight_toLeftOf", "layout_constraintRight_toRightOf",
                    "layout_constraintStart_toStartOf", "layout_constraintStart_toEndOf",
                    "layout_constraintEnd_toStartOf", "layout_constraintEnd_toEndOf",
                    "layout_constraintTop_toTopOf", "layout_constraintTop_toBottomOf",
                    "layout_constraintBottom_toTopOf", "layout_constraintBottom_toBottomOf",
                    "layout_constraintHorizontal_bias", "layout_constraintVertical_bias"};
            Map<Integer, String> byId = new HashMap<>();
            for (String name : names) {
                int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
                if (id != 0) {
                    byId.put(id, name);
                }
            }
            int[] ids = new int[byId.size()];
            int n = 0;
            for (Integer id : byId.keySet()) {
                ids[n++] = id;
            }
            Arrays.sort(ids);
            TypedArray a = context.obtainStyledAttributes(attrs, ids);
            try {
                for (int i = 0; i < ids.length; i++) {
                    if (!a.hasValue(i)) {
                        continue;
                    }
                    String name = byId.get(ids[i]);
                    if (name.endsWith("_bias")) {
                        float bias = a.getFloat(i, 0.5f);
                        if (name.contains("Horizontal")) {
                            horizontalBias = bias;
                        } else {
                            verticalBias = bias;
                        }
                        continue;
                    }
                    int target = anchorOf(a, i);
                    switch (name) {
                        case "layout_constraintLeft_toLeftOf":
                        // Start and End land on Left and Right whatever the layout direction; the
                        // library mirrors them in right-to-left layouts.
                        case "layout_constraintStart_toStartOf":
                            leftToLeft = target;
                            break;
                        case "layout_constraintLeft_toRightOf":
                        case "layout_constraintStart_toEndOf":
                            leftToRight = target;
                            break;
                        case "layout_constraintRight_toLeftOf":
                        case "layout_constraintEnd_toStartOf":
                            rightToLeft = target;
                            break;
                        case "layout_constraintRight_toRightOf":
                        case "layout_constraintEnd_toEndOf":
                            rightToRight = target;
                            break;
                        case "layout_constraintTop_toTopOf":
                            topToTop = target;
                            break;
                        case "layout_constraintTop_toBottomOf":
                            topToBottom = target;
                            break;
                        case "layout_constraintBottom_toTopOf":
                            bottomToTop = target;
                            break;
                        default:
                            bottomToBottom = target;
                            break;
                    }
                }
            } finally {
                a.recycle();
            }
        }

        /** A sibling's id, or PARENT_ID for "parent". */
        private static int anchorOf(TypedArray a, int index) {
            int id = a.getResourceId(index, 0);
            return id != 0 ? id : a.getInt(index, UNSET);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();

        // width first: fixed by the spec, or wide enough for the widest child
        int width;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            int widest = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                measureChild(child, widthMeasureSpec, heightMeasureSpec, lp, false, 0);
                widest = Math.max(widest, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            }
            width = widest + horizontalPadding;
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        }
        width = Math.max(width, getSuggestedMinimumWidth());
        resolveHorizontal(width, widthMeasureSpec, heightMeasureSpec);

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // with no height yet, children hang from the top; the lowest bottom gives the height
            resolveVertical(-1);
            int lowest = getPaddingTop();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (child.getVisibility() != GONE) {
                    lowest = Math.max(lowest, lp.top + lp.placedHeight + lp.bottomMargin);
                }
            }
            height = lowest + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        height = Math.max(Math.max(height, verticalPadding), getSuggestedMinimumHeight());
        resolveVertical(height);
        setMeasuredDimension(width, height);
    }

    private void measureChild(View child, int widthSpec, int heightSpec, LayoutParams lp,
                              boolean exactWidth, int width) {
        int childWidthSpec = exactWidth
                ? MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY)
                : getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin,
                lp.width == 0 ? LayoutParams.WRAP_CONTENT : lp.width);
        int childHeightSpec = getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin,
                lp.height == 0 ? LayoutParams.WRAP_CONTENT : lp.height);
        child.measure(childWidthSpec, childHeightSpec);
    }

    private void resolveHorizontal(int width, int widthSpec, int heightSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            ((LayoutParams) getChildAt(i).getLayoutParams()).horizontalDone = false;
        }
        int parentLeft = getPaddingLeft();
        int parentRight = width - getPaddingRight();
        int childSpec = MeasureSpec.makeMeasureSpec(Math.max(0, parentRight - parentLeft), MeasureSpec.AT_MOST);
        // siblings are placed once their anchors are; what stays unplaceable (a cycle, a missing
        // id) is placed by its remaining anchors in a last pass
        boolean lastPass = false;
        while (true) {
            boolean progress = false;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (lp.horizontalDone) {
                    continue;
                }
                Integer start = anchorX(lp.leftToLeft, true, parentLeft, parentRight);
                if (start == null) {
                    start = anchorX(lp.leftToRight, false, parentLeft, parentRight);
                }
                Integer end = anchorX(lp.rightToRight, false, parentLeft, parentRight);
                if (end == null) {
                    end = anchorX(lp.rightToLeft, true, parentLeft, parentRight);
                }
                boolean hasStart = lp.leftToLeft != LayoutParams.UNSET || lp.leftToRight != LayoutParams.UNSET;
                boolean hasEnd = lp.rightToRight != LayoutParams.UNSET || lp.rightToLeft != LayoutParams.UNSET;
                if (!lastPass && ((hasStart && start == null) || (hasEnd && end == null))) {
                    continue;
                }
                boolean gone = child.getVisibility() == GONE;
                int leftMargin = gone ? 0 : lp.leftMargin;
                int rightMargin = gone ? 0 : lp.rightMargin;
                int w;
                if (gone) {
                    w = 0;
                } else if (lp.width == LayoutParams.MATCH_PARENT) {
                    w = parentRight - parentLeft - leftMargin - rightMargin;
                    measureChild(child, widthSpec, heightSpec, lp, true, w);
                } else if (lp.width == 0 && start != null && end != null) {
                    w = end - start - leftMargin - rightMargin;
                    measureChild(child, widthSpec, heightSpec, lp, true, w);
                } else {
                    measureChild(child, childSpec, heightSpec, lp, false, 0);
                    w = child.getMeasuredWidth();
                }
                int left;
                if (start != null && end != null) {
                    int space = end - start - leftMargin - rightMargin - w;
                    left = start + leftMargin + Math.round(space * lp.horizontalBias);
                } else if (start != null) {
                    left = start + leftMargin;
                } else if (end != null) {
                    left = end - rightMargin - w;
                } else {
                    left = parentLeft + leftMargin;
                }
                lp.left = left;
                lp.horizontalDone = true;
                progress = true;
                setPlacedWidth(lp, w);
            }
            if (!progress) {
                if (lastPass) {
                    break;
                }
                lastPass = true;
            } else {
                lastPass = false;
            }
        }
    }

    private void resolveVertical(int height) {
        for (int i = 0; i < getChildCount(); i++) {
            ((LayoutParams) getChildAt(i).getLayoutParams()).verticalDone = false;
        }
        int parentTop = getPaddingTop();
        Integer parentBottom = height < 0 ? null : height - getPaddingBottom();
        // siblings are placed once their anchors are; what stays unplaceable (a cycle, a missing
        // id) is placed by its remaining anchors in a last pass
        boolean lastPass = false;
        while (true) {
            boolean progress = false;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (lp.verticalDone) {
                    continue;
                }
                Integer start = anchorY(lp.topToTop, true, parentTop, parentBottom);
                if (start == null) {
                    start = anchorY(lp.topToBottom, false, parentTop, parentBottom);
                }
                Integer end = anchorY(lp.bottomToBottom, false, parentTop, parentBottom);
                if (end == null) {
                    end = anchorY(lp.bottomToTop, true, parentTop, parentBottom);
                }
                boolean hasStart = lp.topToTop != LayoutParams.UNSET || lp.topToBottom != LayoutParams.UNSET;
                boolean hasEnd = (lp.bottomToBottom != LayoutParams.UNSET && (parentBottom != null || lp.bottomToBottom != LayoutParams.PARENT_ID))
                        || (lp.bottomToTop != LayoutParams.UNSET && (parentBottom != null || lp.bottomToTop != LayoutParams.PARENT_ID));
                if (!lastPass && ((hasStart && start == null) || (hasEnd && end == null))) {
                    continue;
                }
                boolean gone = child.getVisibility() == GONE;
                int topMargin = gone ? 0 : lp.topMargin;
                int bottomMargin = gone ? 0 : lp.bottomMargin;
                int h;
                if (gone) {
                    h = 0;
                } else if (lp.height == LayoutParams.MATCH_PARENT && parentBottom != null) {
                    h = parentBottom - parentTop - topMargin - bottomMargin;
                    remeasureHeight(child, lp, h);
                } else if (lp.height == 0 && start != null && end != null) {
                    h = end - start - topMargin - bottomMargin;
                    remeasureHeight(child, lp, h);
                } else {
                    h = child.getMeasuredHeight();
                }
                int top;
                if (start != null && end != null) {
                    int space = end - start - topMargin - bottomMargin - h;
                    top = start + topMargin + Math.round(space * lp.verticalBias);
                } else if (start != null) {
                    top = start + topMargin;
                } else if (end != null) {
                    top = end - bottomMargin - h;
                } else {
                    top = parentTop + topMargin;
                }
                lp.top = top;
                lp.verticalDone = true;
                progress = true;
                setPlacedHeight(lp, h);
            }
            if (!progress) {
                if (lastPass) {
                    break;
                }
                lastPass = true;
            } else {
                lastPass = false;
            }
        }
    }

    private void setPlacedWidth(LayoutParams lp, int w) {
        lp.placedWidth = Math.max(0, w);
    }

    private void setPlacedHeight(LayoutParams lp, int h) {
        lp.placedHeight = Math.max(0, h);
    }

    private void remeasureHeight(View child, LayoutParams lp, int h) {
        child.measure(MeasureSpec.makeMeasureSpec(lp.placedWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, h), MeasureSpec.EXACTLY));
    }

    /** The x of a side of the parent or of a placed sibling; null while the sibling is unplaced. */
    private Integer anchorX(int target, boolean leftSide, int parentLeft, int parentRight) {
        if (target == LayoutParams.UNSET) {
            return null;
        }
        if (target == LayoutParams.PARENT_ID) {
            return leftSide ? parentLeft : parentRight;
        }
        View sibling = findSibling(target);
        if (sibling == null) {
            return null;
        }
        LayoutParams lp = (LayoutParams) sibling.getLayoutParams();
        if (!lp.horizontalDone) {
            return null;
        }
        return leftSide ? lp.left : lp.left + lp.placedWidth;
    }

    private Integer anchorY(int target, boolean topSide, int parentTop, Integer parentBottom) {
        if (target == LayoutParams.UNSET) {
            return null;
        }
        if (target == LayoutParams.PARENT_ID) {
            return topSide ? Integer.valueOf(parentTop) : parentBottom;
        }
        View sibling = findSibling(target);
        if (sibling == null) {
            return null;
        }
        LayoutParams lp = (LayoutParams) sibling.getLayoutParams();
        if (!lp.verticalDone) {
            return null;
        }
        return topSide ? lp.top : lp.top + lp.placedHeight;
    }

    private View findSibling(int id) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == id) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.layout(lp.left, lp.top, lp.left + lp.placedWidth, lp.top + lp.placedHeight);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }
}
