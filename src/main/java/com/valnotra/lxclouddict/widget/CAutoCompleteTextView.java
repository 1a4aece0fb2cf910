package com.valnotra.lxclouddict.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;

/**
 * An auto-complete text field of the app's screens, usable in layouts under its own name.
 */
public class CAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public CAutoCompleteTextView(Context context) {
        super(context);
    }

    public CAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
