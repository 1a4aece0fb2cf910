// Stand-in for LeanCloud's chat kit (cn.leancloud.chatkit.utils.LCIMPathUtils): where the chat kit
// keeps downloaded and recorded files.
package cn.leancloud.chatkit.utils;

import android.content.Context;

import java.io.File;

public class LCIMPathUtils {

    /** The external cache folder when it can be written, otherwise the internal one. */
    public static File getAvailableCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null || !(dir.isDirectory() || dir.mkdirs()) || !dir.canWrite()) {
            dir = context.getCacheDir();
        }
        return dir;
    }

    /** A new file path for a voice recording, named by the current time. */
    public static String getRecordPathByCurrentTime(Context context) {
        return new File(getAvailableCacheDir(context), "record_" + System.currentTimeMillis()).getAbsolutePath();
    }
}
