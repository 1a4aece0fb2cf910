package com.valnotra.lxclouddict.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.valnotra.lxclouddict.bean.User;

/**
 * The stored login (user id, name, email, avatar and the server's token, under the keys
 * USER_ID, ID, EMAIL, AVATAR and TOKEN) and the network state.
 */
public final class NetworkUtils {
    private static final String PREFS = "login_info";
    public static final String USER_ID = "USER_ID";
    public static final String NAME = "ID";
    public static final String EMAIL = "EMAIL";
    public static final String AVATAR = "AVATAR";
    public static final String TOKEN = "TOKEN";

    private NetworkUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Stores what the server answered to a login. */
    public static void saveLoginInfo(Context context, String userId, String name, String email, String avatar, String token) {
        prefs(context).edit().putString(USER_ID, userId).putString(NAME, name).putString(EMAIL, email)
                .putString(AVATAR, avatar).putString(TOKEN, token).apply();
    }

    /** Changes one stored field, e.g. EMAIL after binding a new address. */
    public static void saveUserInfo(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** A user is logged in when both the user id and the token are stored. */
    public static boolean isLoggedIn(Context context) {
        return hasLoginInfo(context) && !TextUtils.isEmpty(getToken(context));
    }

    public static boolean hasLoginInfo(Context context) {
        return !TextUtils.isEmpty(prefs(context).getString(USER_ID, null));
    }

    public static void clearLoginInfo(Context context) {
        prefs(context).edit().clear().apply();
    }

    public static String getToken(Context context) {
        return prefs(context).getString(TOKEN, null);
    }

    public static User getUserInfo(Context context) {
        SharedPreferences prefs = prefs(context);
        User user = new User(prefs.getString(USER_ID, null), prefs.getString(NAME, null),
                prefs.getString(AVATAR, null), isLoggedIn(context));
        user.setAddress(prefs.getString(EMAIL, null));
        return user;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
