/*
 * Pay-state handler whose handleOrder has an empty body and ignores args.
 */
package com.rallavo.emim.order;

import android.os.Bundle;

public class OnPay implements IOrderState {

	@Override
	public void handleOrder(Bundle args) {

	}

}
