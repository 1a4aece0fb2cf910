// Part of the stand-in for LeanCloud's storage SDK: the tables of saved objects, kept in memory
// on this device (class name -> object id -> stored fields), and the main-thread hand-off of
// callbacks.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class LocalStore {
    private static final Map<String, Map<String, Map<String, Object>>> TABLES = new HashMap<>();
    private static final Random RANDOM = new Random();
    private static Handler mainHandler;

    private LocalStore() {
    }

    /** A new object id: 24 hex digits. */
    static synchronized String newObjectId() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 24; i++) {
            id.append(Integer.toHexString(RANDOM.nextInt(16)));
        }
        return id.toString();
    }

    static synchronized void put(String className, String objectId, Map<String, Object> fields) {
        Map<String, Map<String, Object>> table = TABLES.get(className);
        if (table == null) {
            table = new LinkedHashMap<>();
            TABLES.put(className, table);
        }
        table.put(objectId, new HashMap<>(fields));
    }

    static synchronized Map<String, Object> get(String className, String objectId) {
        Map<String, Map<String, Object>> table = TABLES.get(className);
        Map<String, Object> row = table == null ? null : table.get(objectId);
        return row == null ? null : new HashMap<>(row);
    }

    /** Copies of the rows of className whose fields match every condition. */
    static synchronized List<Map.Entry<String, Map<String, Object>>> find(String className, Map<String, Object> conditions) {
        List<Map.Entry<String, Map<String, Object>>> found = new ArrayList<>();
        Map<String, Map<String, Object>> table = TABLES.get(className);
        if (table == null) {
            return found;
        }
        for (Map.Entry<String, Map<String, Object>> row : table.entrySet()) {
            boolean matches = true;
            for (Map.Entry<String, Object> condition : conditions.entrySet()) {
                if (!matches(row.getValue().get(condition.getKey()), condition.getValue())) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                found.add(new java.util.AbstractMap.SimpleEntry<String, Map<String, Object>>(row.getKey(), new HashMap<>(row.getValue())));
            }
        }
        return found;
    }

    /** An array field matches a list of values when it holds every one of them. */
    private static boolean matches(Object stored, Object wanted) {
        if (stored instanceof List && wanted instanceof List) {
            return ((List<?>) stored).containsAll((List<?>) wanted);
        }
        return stored == null ? wanted == null : stored.equals(wanted);
    }

    static synchronized void runOnMainThread(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }
}
