package com.rallavo.emim.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import com.rallavo.common.util.FileUtils;
import com.rallavo.common.util.ValidateUtils;
import com.rallavo.emim.order.OrderManager;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.valnotra.lxclouddict.CAppliction;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.utils.ApiConfig;
import com.valnotra.lxclouddict.utils.AppState;
import com.valnotra.lxclouddict.utils.LanguageDetector;
import com.valnotra.lxclouddict.utils.NetworkUtils;
import com.valnotra.lxclouddict.utils.ToastUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The older version's helpers. Its "session" is the app's default preferences (the program's
 * PreferenceUtils), its login is the program's (NetworkUtils), and its dictionaries are Var's.
 */
public class CommonUtil {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    // ---- toasts and sizes ----

    public static void showToast(Context context, String message) {
        ToastUtils.showToast(context, message);
    }

    /** The string of this id, in the application's context. */
    public static void showToast(int messageId) {
        Context context = CAppliction.get();
        showToast(context, context.getString(messageId));
    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    public static int dip2px(float dip, Context context) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The height of the theme's action bar in pixels. */
    public static int getAppBarHeight(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return dip2px(56, context);
    }

    // ---- the session (the app's default preferences) ----

    public static SharedPreferences getSession(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /** The stored text, "" when there is none. */
    public static String getSession(Context context, String key) {
        return getSession(context).getString(key, "");
    }

    public static void saveSession(Context context, String key, String value) {
        getSession(context).edit().putString(key, value).apply();
    }

    public static void saveSession(Context context, String key, boolean value) {
        getSession(context).edit().putBoolean(key, value).apply();
    }

    public static void saveSession(Context context, String key, long value) {
        getSession(context).edit().putLong(key, value).apply();
    }

    // ---- the login (the program's NetworkUtils) ----

    /** The stored login; a field never stored reads "null", as the old pages test. */
    public static User getUserInfo(Context context) {
        com.valnotra.lxclouddict.bean.User user = NetworkUtils.getUserInfo(context);
        return new User(String.valueOf(user.getUserId()), String.valueOf(user.getName()),
                String.valueOf(user.getAddress()), String.valueOf(NetworkUtils.getToken(context)));
    }

    /**
     * Stores the user as the program's login: the name as user id, the phone as name. A field
     * that reads "null" (never stored) stays unstored.
     */
    public static void saveUserInfo(Context context, User user) {
        NetworkUtils.saveLoginInfo(context, stored(user.getName()), stored(user.getId()), stored(user.getEmail()),
                NetworkUtils.getUserInfo(context).getAvatar(), stored(user.getToken()));
    }

    private static String stored(String value) {
        return "null".equals(value) ? null : value;
    }

    /** The server's token of the logged-in user, null when no one is logged in. */
    public static String getLoginToken(Context context) {
        return NetworkUtils.getToken(context);
    }

    public static boolean isUserName(String name) {
        return ValidateUtils.isValidUsername(name);
    }

    // ---- text, JSON, files, network ----

    /** Empty, blank or the text "null". */
    public static boolean isStringEmpty(String text) {
        return text == null || text.trim().isEmpty() || "null".equals(text);
    }

    /** The answer as a JSON object, null when it is none. */
    public static JSONObject parseToJSONObj(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    /** Each object of the array as a map of its fields. */
    public static List<Map<String, Object>> convertJSONArr2List(JSONArray array) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            Map<String, Object> map = new HashMap<>();
            if (item != null) {
                for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, item.opt(key));
                }
            }
            list.add(map);
        }
        return list;
    }

    public static List<Map<String, Object>> convertJSONArrayCustomList(JSONArray array) {
        return convertJSONArr2List(array);
    }

    /** Where a server file of this name is kept on the device. */
    public static String getFilePath(String fileName) {
        return new File(FileUtils.getDownloadDir(com.valnotra.lxclouddict.CAppliction.get()), fileName).getAbsolutePath();
    }

    public static boolean netWorkStatus(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static void copyAllText(Context context, TextView textView) {
        ToastUtils.copyToClipboard(context, "text", textView.getText().toString());
    }

    public static String generateOrderID() {
        return ToastUtils.createOrderId();
    }

    public static String generateExpandExampleOrderID() {
        return ToastUtils.createExpandExampleOrderId();
    }

    // ---- times ----

    /** Milliseconds as "yyyy-MM-dd HH:mm:ss" in the device's zone. */
    public static String converLongTime(long millis) {
        return new SimpleDateFormat(DATE_TIME, Locale.getDefault()).format(new Date(millis));
    }

    public static String milsecToDate(long millis) {
        return converLongTime(millis);
    }

    /** A server time (milliseconds or "yyyy-MM-dd HH:mm:ss") as milliseconds; 0 when neither. */
    public static long converTimeToLong(String time) {
        try {
            return Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            try {
                return new SimpleDateFormat(DATE_TIME, Locale.getDefault()).parse(time).getTime();
            } catch (ParseException pe) {
                return 0;
            }
        }
    }

    /** A server time as "yyyy-MM-dd HH:mm:ss". */
    public static String converTime(String time) {
        long millis = converTimeToLong(time);
        return millis == 0 ? time : converLongTime(millis);
    }

    /** A UTC "yyyy-MM-dd HH:mm:ss" in the device's zone; the text as it was when it is no such time. */
    public static String utc2Local(String utc) {
        SimpleDateFormat in = new SimpleDateFormat(DATE_TIME, Locale.getDefault());
        in.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return converLongTime(in.parse(utc).getTime());
        } catch (ParseException e) {
            return utc;
        }
    }

    /** A local "yyyy-MM-dd HH:mm:ss" as milliseconds, in text. */
    public static String getTime(String local) {
        return String.valueOf(converTimeToLong(local));
    }

    // ---- the app's version ----

    public static String getAppVersion(Context context) {
        return ToastUtils.getVersionName(context);
    }

    public static void loadVersionInfo(Activity activity, TextView textView) {
        textView.setText(getAppVersion(activity));
    }

    /** Asks the server for the newest version; offers its download when it is newer than this one. */
    public static void checkVersion(final Activity activity) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("platform", "android"));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(activity, activity.getString(R.string.common_loading),
                new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                    @Override
                    public HttpResult executeTask(List<NameValuePair>... params) {
                        try {
                            return HttpRequestUtil.doPost(ApiConfig.BASE_URL + "app/version", params[0]);
                        } catch (Exception e) {
                            return null;
                        }
                    }

                    @Override
                    public void handleResult(HttpResult result) {
                        JSONObject json = result == null || !result.isOK() ? null : parseToJSONObj(result.getResult());
                        if (json == null || json.optInt("status", -1) != 0) {
                            showToast(activity, activity.getString(R.string.network_request_error_tips));
                            return;
                        }
                        String latest = json.optString("latestVersion");
                        if (latest.isEmpty() || ToastUtils.compareVersion(getAppVersion(activity), latest) >= 0) {
                            showToast(activity, activity.getString(R.string.version_is_newest));
                            return;
                        }
                        new AlertDialog.Builder(activity)
                                .setTitle(R.string.main_version_update_tips)
                                .setMessage(json.optString("description"))
                                .setPositiveButton(R.string.common_update, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse(ApiConfig.BASE_URL + "download/app_android.apk")));
                                    }
                                })
                                .setNegativeButton(R.string.common_discard, null)
                                .show();
                    }
                }).execute(params);
    }

    // ---- dictionaries (Var's) and the chosen pair ----

    /**
     * Makes the dictionary of this short name the chosen one: kept as "language_c" with its pair
     * code as "language_o", in OrderManager, and as the program's current language pair.
     */
    public static void setAllLanguageSetting(Context context, String dictShort) {
        JSONObject dict = Var.getDICTS(context).get(dictShort);
        if (dict == null) {
            return;
        }
        String code = dict.optString("language_code");
        saveSession(context, "language_c", dictShort);
        saveSession(context, "language_o", code);
        OrderManager.instance().setCurrentChina(dictShort);
        OrderManager.instance().setCurrentLanguage(code);
        AppState.LanguageManager.getInstance().switchLanguage(context, code);
    }

    /** The title ("source ⇌ target") of a dictionary switched on, "" otherwise. */
    public static String getDict2Title(Context context, String dictShort) {
        if (dictShort == null || !Var.getDictShort(context).contains(dictShort)) {
            return "";
        }
        return Var.getDICTS(context).get(dictShort).optString("language_title");
    }

    /** The short name of a dictionary switched on, "" otherwise. */
    public static String getKey2Dict(Context context, String dictShort) {
        return dictShort != null && Var.getDictShort(context).contains(dictShort) ? dictShort : "";
    }

    /** The titles of the dictionaries switched on. */
    public static List<String> getDictMap2List(Context context) {
        List<String> titles = new ArrayList<>();
        for (String dictShort : Var.getDictShort(context)) {
            titles.add(getDict2Title(context, dictShort));
        }
        return titles;
    }

    /** The short name of the dictionary with this title, "" when none has it. */
    public static String getTitle2Dict(Context context, String title) {
        for (Map.Entry<String, JSONObject> dict : Var.getDICTS(context).entrySet()) {
            if (dict.getValue().optString("language_title").equals(title)) {
                return dict.getKey();
            }
        }
        return "";
    }

    /** The short name of the dictionary of a direction ("CnToTh" or "ThToCn"), "" when none. */
    public static String LongToShortLanguageTransfor(Context context, String direction) {
        for (Map.Entry<String, JSONObject> dict : Var.getDICTS(context).entrySet()) {
            if (Var.getDoubleDictFromDictName(dict.getValue().optString("language_abridge")).contains(direction)) {
                return dict.getKey();
            }
        }
        return "";
    }

    /** The long names of a direction's languages, source first ("CnToTh": Chinese, Thai). */
    public static String[] getLanguagesFromDict(Context context, String direction) {
        for (JSONObject dict : Var.getDICTS(context).values()) {
            String abridge = dict.optString("language_abridge");
            if (abridge.equals(direction)) {
                return new String[]{dict.optString("language_source"), dict.optString("language_target")};
            }
            if (Var.getDoubleDictFromDictName(abridge).contains(direction)) {
                return new String[]{dict.optString("language_target"), dict.optString("language_source")};
            }
        }
        return new String[]{"", ""};
    }

    /**
     * The direction to look the text up in, within the chosen dictionary: from Chinese when the
     * text is Chinese, else towards it (a one-way dictionary keeps its direction).
     */
    public static String autoDetectLang(Context context, String type, String text) {
        JSONObject dict = Var.getDICTS(context).get(OrderManager.instance().getCurrentChina());
        if (dict == null) {
            dict = Var.getDICTS(context).get(Var.getDictShort(context).get(0));
        }
        String abridge = dict.optString("language_abridge");
        if (!abridge.startsWith("Cn")) {
            return abridge;
        }
        return LanguageDetector.isChinese(text) ? abridge : Var.getDoubleDictFromDictName(abridge).get(1);
    }
}
