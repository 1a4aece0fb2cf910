// Stand-in for LeanCloud's push SDK (com.avos.avoscloud.PushService): channel subscriptions of
// this device's installation, saved on this device. With no push server nothing is ever pushed.
package com.avos.avoscloud;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class PushService {
    private static final Map<String, Class<? extends Activity>> CHANNEL_ACTIVITIES = new HashMap<>();
    private static String defaultChannelId;
    private static boolean autoWakeUp;

    /** Android O and later show push notifications in this notification channel. */
    public static void setDefaultChannelId(Context context, String channelId) {
        defaultChannelId = channelId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(new NotificationChannel(channelId, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }

    /** Adds channel to this installation's channels; its notifications would open cls. */
    public static synchronized void subscribe(Context context, String channel, Class<? extends Activity> cls) {
        CHANNEL_ACTIVITIES.put(channel, cls);
        AVInstallation installation = AVInstallation.getCurrentInstallation();
        installation.setChannel(channel, true);
        installation.saveInBackground();
    }

    public static synchronized void unsubscribe(Context context, String channel) {
        CHANNEL_ACTIVITIES.remove(channel);
        AVInstallation installation = AVInstallation.getCurrentInstallation();
        installation.setChannel(channel, false);
        installation.saveInBackground();
    }

    public static void setAutoWakeUp(boolean enabled) {
        autoWakeUp = enabled;
    }
}
