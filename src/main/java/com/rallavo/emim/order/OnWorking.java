/*
 * Opens the chat for an in-progress order, picked by list position from OrderManager, and then
 * starts that order's countdown view.
 */
package com.rallavo.emim.order;

import android.content.Context;
import android.os.Bundle;

import cn.leancloud.chatkit.event.LCIMIMTypeMessageEvent;
import cn.leancloud.chatkit.utils.LCIMConstants;

import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.fragment.manager.CoreAnim;

public class OnWorking implements IOrderState {
	
	private Context context;
	
	public OnWorking(Context context) {
		this.context = context;
	}
	
	
	
	
	@Override
	public void handleOrder(Bundle args) {
		Bundle bundle = new Bundle();
		// The position must index an existing entry in the shared order list, or get throws.
		LCIMIMTypeMessageEvent event = OrderManager.instance().getOrderList()
				.get(args.getInt("position"));
		bundle.putString(LCIMConstants.CONVERSATION_ID,
				event.getConversation().getConversationId());
		((MainActivity) context).startFragment("LCIMConversationFragment", bundle,
				CoreAnim.none);
		// start is called only when getStart returns false, so reopening the same order leaves a
		// countdown that has already started as it is.
		if (!event.getCountDownView().getStart()) {
			event.getCountDownView().start();
		}
	}

	

}
