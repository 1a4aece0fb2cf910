/*
 * On each broadcast it gets the connectivity service and reads the mobile, Wi-Fi and active
 * network info.
 */
package com.rallavo.emim.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkStateReceiver extends BroadcastReceiver {
	
	
	
	

	

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connManager = (ConnectivityManager)context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mMobile = connManager.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE);
		NetworkInfo mWifi = connManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI);
		// getActiveNetworkInfo returns null when no network is connected.
		NetworkInfo active = connManager.getActiveNetworkInfo();
		
	}


}
