/*
 * Order state whose handleOrder takes no action; the constructor only stores the given context.
 */
package com.rallavo.emim.order;

import android.content.Context;
import android.os.Bundle;

public class OnPayError implements IOrderState {
	
	private Context context;
	
	public OnPayError(Context context) {
		this.context = context;
	}

	@Override
	public void handleOrder(Bundle args) {
		

	}

}
