/*
 * Opens the chat for an ended order. It looks up the order event by its list position in
 * OrderManager, then has MainActivity start the conversation fragment with state "end".
 */
package com.rallavo.emim.order;

import android.content.Context;
import android.os.Bundle;

import cn.leancloud.chatkit.event.LCIMIMTypeMessageEvent;
import cn.leancloud.chatkit.utils.LCIMConstants;

import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.fragment.manager.CoreAnim;

public class OnEnd implements IOrderState {
	
	private Context context;
	
	public OnEnd(Context context) {
		this.context = context;
	}

	@Override
	public void handleOrder(Bundle args) {
		Bundle bundle = new Bundle();
		// A missing "position" key reads as 0, and an index outside the order list throws. The
		// context must be a MainActivity for the cast below.
		LCIMIMTypeMessageEvent event = OrderManager.instance().getOrderList()
				.get(args.getInt("position"));
		bundle.putString(LCIMConstants.CONVERSATION_ID,
				event.getConversation().getConversationId());
		bundle.putString("state", "end");
		((MainActivity) context).startFragment("LCIMConversationFragment", bundle,
				CoreAnim.none);

	}

}
