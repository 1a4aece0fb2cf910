/*
 * A callback for a row tap that receives the tapped view and its position.
 */
package com.rallavo.emim.adapter;

import android.view.View;

public interface OnItemClickListener {
    public void onItemClick(View view, int position);
}
