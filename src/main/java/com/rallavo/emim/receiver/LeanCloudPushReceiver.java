/*
 * Turns a push broadcast with the order action into an EventBus event. Other actions are ignored.
 */
package com.rallavo.emim.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

public class LeanCloudPushReceiver extends BroadcastReceiver {
	
	

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("com.orderpush.action".equals(action)) {
			Bundle bundle = intent.getExtras();
			// The payload is a JSON string in the extras. Its "alert" field is itself JSON, so it
			// is parsed a second time before being posted as a fastjson JSONObject.
			String data = bundle.getString("com.avos.avoscloud.Data");
			JSONObject json = JSON.parseObject(data);
			String channel = json.getString("_channel");
			String alert = json.getString("alert");
			JSONObject obj = JSON.parseObject(alert);
			EventBus.getDefault().post(obj);
		}
	}

}
