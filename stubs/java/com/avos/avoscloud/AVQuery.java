// Stand-in for LeanCloud's storage SDK (com.avos.avoscloud.AVQuery): finds the objects of a
// class that were saved on this device (LocalStore); the callback comes on the main thread.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVQuery<T extends AVObject> {
    private final String className;
    private final Map<String, Object> conditions = new HashMap<>();

    public AVQuery(String className) {
        this.className = className;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        conditions.put(key, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public void findInBackground(final FindCallback<T> callback) {
        final List<T> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> row : LocalStore.find(className, conditions)) {
            result.add((T) new AVObject(className, row.getKey(), row.getValue()));
        }
        LocalStore.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.done(result, null);
            }
        });
    }
}
