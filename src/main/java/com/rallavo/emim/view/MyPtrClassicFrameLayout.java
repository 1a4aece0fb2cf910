/*
 * Adds nothing to PtrClassicFrameLayout: each constructor hands its arguments to the parent
 * unchanged.
 */
package com.rallavo.emim.view;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * The pull-to-refresh layout of the old order tabs.
 */
public class MyPtrClassicFrameLayout extends PtrClassicFrameLayout {

    public MyPtrClassicFrameLayout(Context context) {
        super(context);
    }

    /**
     * This two-argument form is the one the layout inflater calls for XML.
     */
    public MyPtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
