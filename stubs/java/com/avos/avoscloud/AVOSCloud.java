// Stand-in for LeanCloud's storage SDK (com.avos.avoscloud.AVOSCloud): the SDK's settings. This
// stand-in keeps every object on this device, in memory (LocalStore), so no app id or server is
// needed.
package com.avos.avoscloud;

import android.util.Log;

public class AVOSCloud {
    private static boolean debugLogEnabled;

    public static void setDebugLogEnabled(boolean enabled) {
        debugLogEnabled = enabled;
    }

    static void log(String message) {
        if (debugLogEnabled) {
            Log.d("AVOSCloud", message);
        }
    }
}
