package com.rallavo.emim.sdk;

import android.util.Log;

/**
 * 日志输出帮助类
 *
 */
public class LogUtil {

    /**
     * 是否允许输出日志
     * @return 是：true，否：false
     */
    private static boolean isDebuggerEnabled() {
        // Read on every call, so toggling the SDK flag takes effect at once. Every method here
        // outputs nothing while it is false.
        return RallavoIMSDK.getInstance().isDebuggerEnabled();
    }

    /**
     * info消息
     * @param tag tag
     * @param msg msg
     */
    public static void i(String tag, String msg) {
        if (isDebuggerEnabled()) {
            Log.i(tag, msg);
        }
    }

    /**
     * debug消息
     * @param tag tag
     * @param msg msg
     */
    public static void d(String tag, String msg) {
        if (isDebuggerEnabled()) {
            Log.d(tag, msg);
        }
    }

    /**
     * warn消息
     * @param tag tag
     * @param msg msg
     */
    public static void w(String tag, String msg) {
        if (isDebuggerEnabled()) {
            Log.w(tag, msg);
        }
    }

    /**
     * error消息
     * @param tag tag
     * @param msg msg
     */
    public static void e(String tag, String msg) {
        if (isDebuggerEnabled()) {
            Log.e(tag, msg);
        }
    }

    /**
     * verbose消息
     * @param tag tag
     * @param msg msg
     */
    public static void v(String tag, String msg) {
        if (isDebuggerEnabled()) {
            Log.v(tag, msg);
        }
    }

    /**
     * wtf消息
     * @param tag tag
     * @param msg msg
     */
    public static void wtf(String tag, String msg) {
        if (isDebuggerEnabled()) {
            Log.wtf(tag, msg);
        }
    }
}
