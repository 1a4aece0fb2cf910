// Stand-in for LeanCloud's storage SDK (com.avos.avoscloud.AVObject): one object of a class.
// Saving stores it on this device (LocalStore); the callback comes on the main thread, as the
// SDK's does.
package com.avos.avoscloud;

import java.util.HashMap;
import java.util.Map;

public class AVObject {
    private final String className;
    private String objectId;
    final Map<String, Object> fields = new HashMap<>();

    public AVObject(String className) {
        this.className = className;
    }

    AVObject(String className, String objectId, Map<String, Object> fields) {
        this(className);
        this.objectId = objectId;
        this.fields.putAll(fields);
    }

    public String getObjectId() {
        return objectId;
    }

    public void put(String key, Object value) {
        synchronized (fields) {
            fields.put(key, value);
        }
    }

    public void saveInBackground() {
        saveInBackground(new AVSaveOption(), null);
    }

    public void saveInBackground(SaveCallback callback) {
        saveInBackground(new AVSaveOption(), callback);
    }

    public void saveInBackground(AVSaveOption option, final SaveCallback callback) {
        synchronized (fields) {
            if (objectId == null) {
                // The id is made on this device, whereas LeanCloud's server assigns it when a save
                // succeeds.
                objectId = LocalStore.newObjectId();
            }
            LocalStore.put(className, objectId, fields);
            if (option != null && option.fetchWhenSave) {
                fields.clear();
                fields.putAll(LocalStore.get(className, objectId));
            }
        }
        AVOSCloud.log("saved " + className + " " + objectId);
        if (callback != null) {
            LocalStore.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The error passed here is always null, whereas the SDK passes an AVException
                    // when a save fails.
                    callback.done(null);
                }
            });
        }
    }
}
