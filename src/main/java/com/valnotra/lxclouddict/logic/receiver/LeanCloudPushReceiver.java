/*
 * Handles push broadcasts carrying the action "com.valnotra.lxclouddict.action" and parses their
 * JSON payload from the "com.avos.avoscloud.Data" extra. It picks an order number, reads the title
 * and body from "alert", posts an OrderRefreshEvent on EventBus and shows a notification. The
 * notification receives an OrderActivity intent followed by a detail intent. TEXT, VOICE and IMAGE
 * orders lead to RequireOrderMineActivity, while CHAT orders lead to a chat conversation. A JSON
 * error is logged and ends handling.
 */
package com.valnotra.lxclouddict.logic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.leancloud.chatkit.activity.LCIMConversationActivity;
import cn.leancloud.chatkit.utils.LCIMConstants;

import com.rallavo.common.base.ActivityStack;
import com.rallavo.common.base.BaseActivity;
import com.rallavo.common.util.Logger;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.bean.OrderRefreshEvent;
import com.valnotra.lxclouddict.logic.home.main.MainActivity;
import com.valnotra.lxclouddict.logic.order.OrderActivity;
import com.valnotra.lxclouddict.logic.order.require.mine.RequireOrderMineActivity;
import com.valnotra.lxclouddict.utils.notification.NotificationHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LeanCloudPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final String SOURCE_TAG = "LeanCloudPushReceiver";
		final String action = intent.getAction();
		// TextUtils.isEmpty also covers a null action, so equals is never called on null.
		if (!TextUtils.isEmpty(action)
				&& action.equals("com.valnotra.lxclouddict.action")) {

			JSONObject json;
			try {
				// The channel is only written to the debug log.
				String channel = intent.getExtras().getString(
						"com.avos.avoscloud.Channel");
				json = new JSONObject(intent.getExtras().getString(
						"com.avos.avoscloud.Data"));

				Logger.debug(SOURCE_TAG,
						"got action " + action + " on channel " + channel
								+ " with:" + json.toString());

				//定义通知栏的相关信息
                String mTickerTitle = context.getString(R.string.order_translate_notification_ticker);

                String orderNo = "";
                // optString returns "" for a missing key, so DemandOrderId wins when present;
                // otherwise ChatOrderId is used, and the result is "" if both are absent.
                if( TextUtils.isEmpty(json.optString("DemandOrderId")) ) {
                    orderNo = json.optString("ChatOrderId");
                }else {
                    orderNo = json.optString("DemandOrderId");
                }
                // getJSONObject throws when "alert" is missing, which skips the event and the
                // notification.
                JSONObject aps = json.getJSONObject("alert");

                String mContentTitle = aps.optString("title");
                String mContentText = aps.optString("body");

                // Replaced in both handled cases; any other orderType posts nothing and shows
                // nothing.
                Intent iOrder = new Intent(context, MainActivity.class);
                Intent i = new Intent(context, OrderActivity.class);
                switch (json.optString("orderType")) {
                    case "TEXT":
                    case "VOICE":
                    case "IMAGE":
                        i.putExtra("transType", "TRANSLATE_REQUIRE");
                        OrderRefreshEvent event;
                        // The event is posted before shouldNotify is checked, so listeners refresh
                        // even when no notification is shown.
                        event = new OrderRefreshEvent("TRANSLATE_REQUIRE", "Null", true);
                        EventBus.getDefault().post(event);

                        iOrder = new Intent(context, RequireOrderMineActivity.class);
						iOrder.putExtra("orderId", orderNo);
                        // Only these order types consult shouldNotify; the CHAT case always
                        // reaches showNotification.
                        if (NotificationHelper.shouldNotify(orderNo)) {
                            // Counts the stack entries that are MainActivity, OrderActivity or
                            // RequireOrderMineActivity, with every instance adding one; for
                            // example a stack of MainActivity and OrderActivity gives count 2.
                            List<BaseActivity> activityList = ActivityStack.getActivities();
                            if (activityList.size() == 0) {
                                NotificationHelper.showNotification(context, "", mContentTitle, mTickerTitle, mContentText, new Intent[]{i, iOrder});
							} else {
								int count = 0;
								for (int index = 0; index < activityList.size(); index++) {
									if (activityList.get(index).getComponentName().getClassName().equals(MainActivity.class.getName())) {
										count++;
									}
									if (activityList.get(index).getComponentName().getClassName().equals(OrderActivity.class.getName())) {
										count++;
									}
									if (activityList.get(index).getComponentName().getClassName().equals(RequireOrderMineActivity.class.getName())) {
										count++;
									}
								}
								if (count == 0) {
									NotificationHelper.showNotification(context, "", mContentTitle, mTickerTitle, mContentText, new Intent[]{i, iOrder});
								} else if (count == 1) {
									NotificationHelper.showNotification(context, "", mContentTitle, mTickerTitle, mContentText, new Intent[]{i, iOrder});
								} else if (count == 2) {
									NotificationHelper.showNotification(context, "", mContentTitle, mTickerTitle, mContentText, new Intent[]{i, iOrder});
								} else if (count >= 3) {
									NotificationHelper.showNotification(context, "", mContentTitle, mTickerTitle, mContentText, new Intent[]{i, iOrder});
								}
							}
						}
						break;
					case "CHAT":
						i.putExtra("transType", "TRANSLATE_ONLINE");
						// The variable declared in the TEXT case is in scope here but unassigned
						// when control jumps to CHAT, so it must be assigned before use.
						event = new OrderRefreshEvent("TRANSLATE_ONLINE", "Null", true);
						EventBus.getDefault().post(event);

						iOrder = new Intent(context, LCIMConversationActivity.class);
						iOrder.putExtra("orderId", orderNo);
						// Passes the conversation id under the chat library's own key so that the
						// conversation screen can open it.
						iOrder.putExtra(LCIMConstants.CONVERSATION_ID, json.optString("conversationId"));
						// Same counting as above, but it checks LCIMConversationActivity instead
						// of RequireOrderMineActivity.
						List<BaseActivity> activityList = ActivityStack.getActivities();
						if (activityList.size() == 0) {
							NotificationHelper.showNotification(context, "", mContentTitle, mTickerTitle, mContentText, new Intent[]{i, iOrder});
						} else {
							int count = 0;
							for (int index = 0; index < activityList.size(); index++) {
								if (activityList.get(index).getComponentName().getClassName().equals(MainActivity.class.getName())) {
									count++;
								}
								if (activityList.get(index).getComponentName().getClassName().equals(OrderActivity.class.getName())) {
									count++;
								}
								if (activityList.get(index).getComponentName().getClassName().equals(LCIMConversationActivity.class.getName())) {
									count++;
								}
							}
							if (count == 0) {
								NotificationHelper.showNotification(context, "", mContentTitle, mTickerTitle, mContentText, new Intent[]{i, iOrder});
							} else if (count == 1) {
								NotificationHelper.showNotification(context, "", mContentTitle, mTickerTitle, mContentText, new Intent[]{i, iOrder});
							} else if (count == 2) {
								NotificationHelper.showNotification(context, "", mContentTitle, mTickerTitle, mContentText, new Intent[]{i, iOrder});
							} else if (count >= 3) {
								NotificationHelper.showNotification(context, "", mContentTitle, mTickerTitle, mContentText, new Intent[]{i, iOrder});
							}
						}
						break;
				}
			} catch (JSONException e) {
				// A malformed payload is printed and logged, and the broadcast is dropped.
				e.printStackTrace();
				Logger.error(SOURCE_TAG, "onReceive: " + e.toString());
			}
		}
	}

}
