/*
 * Order state that shows a long toast through the stored context each time handleOrder runs,
 * ignoring args.
 */
package com.rallavo.emim.order;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

public class OnPaySuccess implements IOrderState {
	
	private Context context;
	
	public OnPaySuccess(Context context) {
		this.context = context;
	}
	
	@Override
	public void handleOrder(Bundle args) {
		Toast.makeText(context, "等待接单", Toast.LENGTH_LONG).show();
	}

}
