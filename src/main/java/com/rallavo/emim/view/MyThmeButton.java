package com.rallavo.emim.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A button of an order row (refund, cancel, pay, delete, rate, see rating).
 */
public class MyThmeButton extends AppCompatButton {

    public MyThmeButton(Context context) {
        super(context);
    }

    public MyThmeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyThmeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
