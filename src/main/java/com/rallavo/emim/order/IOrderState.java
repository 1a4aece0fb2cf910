/*
 * One handler per order state; handleOrder acts on a Bundle of arguments.
 */
package com.rallavo.emim.order;

import android.os.Bundle;

public interface IOrderState {
	
	public void handleOrder(Bundle args);
	
	
	

}
