package com.valnotra.lxclouddict.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.valnotra.lxclouddict.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers the screens share: the one toast on screen, the app's version and meta-data,
 * dates, JSON, version comparison, sharing and the clipboard.
 */
public final class ToastUtils {
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static Toast toast;

    private ToastUtils() {
    }

    /** Shows message, replacing the toast still on screen. */
    public static void showToast(Context context, String message) {
        cancel();
        toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /** Hides the toast still on screen, if any. */
    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The application's manifest meta-data value under name, or null. */
    public static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** -1, 0 or 1 as version a is older than, the same as or newer than b, part by numeric part. */
    public static int compareVersion(String a, String b) {
        String[] as = a.split("\\.");
        String[] bs = b.split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            int x = i < as.length ? Integer.parseInt(as[i].trim()) : 0;
            int y = i < bs.length ? Integer.parseInt(bs[i].trim()) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /** The device the app runs on, as sent with server queries. */
    public static String getClientInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + "; Android " + Build.VERSION.RELEASE;
    }

    public static String formatDate(long millis) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatTime(long millis) {
        return new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).format(new Date(millis));
    }

    /** The milliseconds of a date written by formatDate, as a string; "0" when it does not parse. */
    public static String dateToMillis(String date) {
        try {
            return String.valueOf(new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).parse(date).getTime());
        } catch (ParseException e) {
            return "0";
        }
    }

    /** The text of an order status: -1 unpaid, 0 paid, 1 being translated, 2 finished, 4 refunded. */
    public static String getOrderStatusText(Context context, String status) {
        switch (status == null ? "" : status) {
            case "-1":
                return context.getString(R.string.order_status_unpaid);
            case "0":
                return context.getString(R.string.order_status_paid);
            case "1":
                return context.getString(R.string.order_status_in_service);
            case "2":
                return context.getString(R.string.order_status_finished);
            case "4":
                return context.getString(R.string.order_status_refunded);
            default:
                return "";
        }
    }

    /** A new translation order's id: "ORDER" and the time. */
    public static String createOrderId() {
        return "ORDER" + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }

    /** A new extra-examples order's id; the server tells these payments apart by the "EX". */
    public static String createExpandExampleOrderId() {
        return "EX" + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }

    public static JSONObject parseJsonObject(String json) throws JSONException {
        return new JSONObject(json);
    }

    /** Opens the system's share sheet with title and text. */
    public static void share(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, title));
    }

    public static void copyToClipboard(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    // ---- Language pairs and list dialogs of the translate and online tabs (helper translate) ----

    private static android.app.Dialog listDialog;

    /** Receives the item picked in showListDialog. */
    public interface OnItemSelectListener {
        void onItemSelect(android.view.View view, String itemValue);
    }

    /**
     * The code of the language pair named by "source&lt;split&gt;target" long names (e.g. "th"
     * for Chinese and Thai, either way round): the code of its language other than Chinese; null
     * for an unknown pair.
     */
    public static String getLanguageSort(Context context, String languagePair) {
        String[] codes = {"th", "vn", "in", "ma", "mm", "lao", "cam"};
        int[] names = {com.valnotra.lxclouddict.R.string.language_th_long_desc,
                com.valnotra.lxclouddict.R.string.language_vn_long_desc,
                com.valnotra.lxclouddict.R.string.language_in_long_desc,
                com.valnotra.lxclouddict.R.string.language_ma_long_desc,
                com.valnotra.lxclouddict.R.string.language_mm_long_desc,
                com.valnotra.lxclouddict.R.string.language_lao_long_desc,
                com.valnotra.lxclouddict.R.string.language_cam_long_desc};
        for (int i = 0; i < codes.length; i++) {
            if (languagePair.contains(context.getString(names[i]))) {
                return codes[i];
            }
        }
        return null;
    }

    /**
     * The two languages of a dictionary named like a language pair's type (e.g. "CnToTh", or
     * "ThToCn" for the other direction), as long names, the dictionary's source language first;
     * null for an unknown dictionary.
     */
    public static String[] getLanguagePair(Context context, String dict) {
        for (com.valnotra.lxclouddict.bean.LanguageItem item : AppState.LanguageManager.getInstance().getLanguageItems()) {
            String[] names = {item.getSourceLanguage().getName(), item.getTargetLanguage().getName()};
            String[] sides = item.getType().split("To");
            if (item.getType().equals(dict)) {
                return names;
            } else if (sides.length == 2 && (sides[1] + "To" + sides[0]).equals(dict)) {
                return new String[]{names[1], names[0]};
            }
        }
        return null;
    }

    /** The speech recognition language of a long language name, null when speech input lacks it. */
    public static String getAsrLanguage(Context context, String languageName) {
        if (languageName.equals(context.getString(com.valnotra.lxclouddict.R.string.language_zh_long_desc))) {
            return "cmn-CHN";
        } else if (languageName.equals(context.getString(com.valnotra.lxclouddict.R.string.language_in_long_desc))) {
            return "ind-IDN";
        } else if (languageName.equals(context.getString(com.valnotra.lxclouddict.R.string.language_ma_long_desc))) {
            return "msa-MYS";
        } else if (languageName.equals(context.getString(com.valnotra.lxclouddict.R.string.language_th_long_desc))) {
            return "tha-THA";
        } else if (languageName.equals(context.getString(com.valnotra.lxclouddict.R.string.language_vn_long_desc))) {
            return "vie-VNM";
        }
        return null;
    }

    /** The speech synthesis language of a long language name, null when speech output lacks it. */
    public static String getTtsLanguage(Context context, String languageName) {
        if (languageName.equals(context.getString(com.valnotra.lxclouddict.R.string.language_zh_long_desc))) {
            return "cmn-CHN";
        } else if (languageName.equals(context.getString(com.valnotra.lxclouddict.R.string.language_in_long_desc))) {
            return "ind-IDN";
        } else if (languageName.equals(context.getString(com.valnotra.lxclouddict.R.string.language_th_long_desc))) {
            return "tha-THA";
        }
        return null;
    }

    /** Shows items in a dialog titled title; a pick closes it and goes to listener. */
    public static void showListDialog(Context context, String title, final java.util.List<String> items,
                                      final OnItemSelectListener listener) {
        dismissDialog();
        android.widget.ListView listView = new android.widget.ListView(context);
        listView.setAdapter(new android.widget.ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        final android.app.Dialog dialog = new android.support.v7.app.AlertDialog.Builder(context)
                .setTitle(title)
                .setView(listView)
                .create();
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                if (listener != null) {
                    listener.onItemSelect(view, items.get(position));
                }
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface d) {
                if (listDialog == dialog) {
                    listDialog = null;
                }
            }
        });
        listDialog = dialog;
        dialog.show();
    }

    /** Closes the dialog of showListDialog if it is still open. */
    public static void dismissDialog() {
        if (listDialog != null) {
            listDialog.dismiss();
            listDialog = null;
        }
    }
}
