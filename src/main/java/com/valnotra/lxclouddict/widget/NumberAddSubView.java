/*
 * A horizontal LinearLayout built in code from three children: a minus Button, a TextView and a
 * plus Button. Every change, including the first, goes through setValue. setValue clamps the
 * number, shows it and enables minus only above 1. There is no upper limit, and the number is read
 * only through getValue.
 */
package com.valnotra.lxclouddict.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A whole-number stepper: a minus button, the number and a plus button. The number never goes
 * below 1; minus is disabled at 1.
 */
public class NumberAddSubView extends LinearLayout implements View.OnClickListener {

    private static final int MIN_VALUE = 1;

    private final Button subButton;
    private final TextView valueText;
    private final Button addButton;
    private int value = MIN_VALUE;

    public NumberAddSubView(Context context) {
        // Both shorter constructors chain down to the three-argument one, which builds the
        // children.
        this(context, null);
    }

    public NumberAddSubView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberAddSubView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp turned into pixels for the number's side padding. On a density of 2.0 this is 24
        // px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());

        subButton = new Button(context);
        subButton.setText("-");
        subButton.setOnClickListener(this);
        addView(subButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        valueText = new TextView(context);
        valueText.setGravity(Gravity.CENTER);
        valueText.setPadding(padding, 0, padding, 0);
        addView(valueText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addButton = new Button(context);
        addButton.setText("+");
        addButton.setOnClickListener(this);
        addView(addButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // The field starts at 1, but the views show nothing until setValue fills the text and
        // disables minus.
        setValue(MIN_VALUE);
    }

    public int getValue() {
        return value;
    }

    /** Values below 1 are shown as 1. */
    public void setValue(int value) {
        // Example: setValue(-3) stores and shows 1.
        this.value = Math.max(MIN_VALUE, value);
        valueText.setText(String.valueOf(this.value));
        // At 1 the minus button is disabled, so a tap cannot ask for 0.
        subButton.setEnabled(this.value > MIN_VALUE);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the view's identity tells them apart.
        if (v == subButton) {
            setValue(value - 1);
        } else if (v == addButton) {
            // At Integer.MAX_VALUE, value + 1 wraps to Integer.MIN_VALUE, which setValue turns
            // into 1.
            setValue(value + 1);
        }
    }
}
