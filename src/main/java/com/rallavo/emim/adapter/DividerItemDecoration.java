package com.rallavo.emim.adapter;

import android.content.Context;

/**
 * The older version's list divider: the support library's, in the orientation given
 * (LinearLayoutManager.VERTICAL or HORIZONTAL).
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
