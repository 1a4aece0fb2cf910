// Stand-in for LeanCloud's storage SDK (com.avos.avoscloud.AVInstallation): this device's
// installation record (class "_Installation") with its push channels; saved like any AVObject,
// on this device.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AVInstallation extends AVObject {
    private static AVInstallation current;

    private AVInstallation() {
        super("_Installation");
        put("installationId", UUID.randomUUID().toString());
        put("deviceType", "android");
        put("channels", new ArrayList<String>());
    }

    public static synchronized AVInstallation getCurrentInstallation() {
        if (current == null) {
            current = new AVInstallation();
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    synchronized void setChannel(String channel, boolean subscribed) {
        List<String> channels;
        synchronized (fields) {
            channels = new ArrayList<>((List<String>) fields.get("channels"));
        }
        channels.remove(channel);
        if (subscribed) {
            channels.add(channel);
        }
        put("channels", channels);
    }
}
