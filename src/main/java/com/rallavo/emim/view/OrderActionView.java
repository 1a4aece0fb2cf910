package com.rallavo.emim.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The action of an order row (refund, rating state): a text the row's adapter styles and makes
 * clickable by the order's status.
 */
public class OrderActionView extends AppCompatTextView {

    public OrderActionView(Context context) {
        super(context);
    }

    public OrderActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
