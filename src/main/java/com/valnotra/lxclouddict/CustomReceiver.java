package com.valnotra.lxclouddict;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the orders that a push has told of and that are not opened yet, by order id: a demand
 * order's push ("DemandOrderId") in RequireOrderTip, a chat order's ("ChatOrderId") in
 * OnlineOrderTip. The old order lists show a badge while an entry is there and remove it when
 * the order is opened.
 */
public class CustomReceiver extends BroadcastReceiver {
    public static final Map<String, String> RequireOrderTip = new ConcurrentHashMap<>();
    public static final Map<String, String> OnlineOrderTip = new ConcurrentHashMap<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"com.valnotra.lxclouddict.action".equals(intent.getAction()) || intent.getExtras() == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
            String demand = json.optString("DemandOrderId");
            if (!TextUtils.isEmpty(demand)) {
                RequireOrderTip.put(demand, json.optString("orderType"));
            } else if (!TextUtils.isEmpty(json.optString("ChatOrderId"))) {
                OnlineOrderTip.put(json.optString("ChatOrderId"), json.optString("orderType"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
