// Stand-in for LeanCloud's storage SDK (com.avos.avoscloud.LogUtil): the SDK's log helper,
// writing to the Android log.
package com.avos.avoscloud;

import android.util.Log;

public class LogUtil {
    public static class log {
        public static void i(String message) {
            Log.i("LeanCloud", message);
        }
    }
}
