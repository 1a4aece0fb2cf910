package com.valnotra.lxclouddict.utils.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.valnotra.lxclouddict.R;

/**
 * Order notifications. The order screen that is open says so with enterOrder and leaveOrder, and
 * no notification is shown for the order the user is looking at.
 */
public final class NotificationHelper {

    private static final String CHANNEL_ID = "orders";
    private static int nextId = 1;
    private static String openOrderId;

    private NotificationHelper() {
    }

    public static synchronized void enterOrder(String orderId) {
        openOrderId = orderId;
    }

    public static synchronized void leaveOrder(String orderId) {
        if (TextUtils.equals(openOrderId, orderId)) {
            openOrderId = null;
        }
    }

    /** False while the order's own screen is open. */
    public static synchronized boolean shouldNotify(String orderId) {
        return !TextUtils.equals(openOrderId, orderId);
    }

    /**
     * Shows a notification under tag (may be empty). Tapping it opens the intents as one back
     * stack, the last one on top; with no intents it only closes.
     */
    public static void showNotification(Context context, String tag, String title, String ticker, String text, Intent[] intents) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.order_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_order_notification)
                .setContentTitle(title)
                .setTicker(ticker)
                .setContentText(text)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL);
        int id;
        synchronized (NotificationHelper.class) {
            id = nextId++;
        }
        if (intents != null && intents.length > 0) {
            intents[0].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(PendingIntent.getActivities(context, id, intents,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(tag, id, builder.build());
    }
}
