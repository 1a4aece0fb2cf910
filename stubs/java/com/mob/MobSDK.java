// Stand-in for MobTech's MobSDK (com.mob.MobSDK): the registration of the app key and secret that
// ShareSDK and SMSSDK use; kept here, nothing is sent anywhere.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;
    private static String appKey;

    public static void init(Context context, String appKey, String appSecret) {
        MobSDK.context = context.getApplicationContext();
        MobSDK.appKey = appKey;
    }
}
