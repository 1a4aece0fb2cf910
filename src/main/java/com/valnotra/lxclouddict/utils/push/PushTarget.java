package com.valnotra.lxclouddict.utils.push;

import android.content.Context;

/**
 * Who a push message goes to: the devices subscribed to one channel (a user id, or a language
 * code for the translators of that language).
 */
public final class PushTarget {

    private final Context context;
    private final String channel;

    private PushTarget(Context context, String channel) {
        this.context = context.getApplicationContext();
        this.channel = channel;
    }

    public static PushTarget create(Context context, String channel) {
        return new PushTarget(context, channel);
    }

    Context getContext() {
        return context;
    }

    String getChannel() {
        return channel;
    }
}
