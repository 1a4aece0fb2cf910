// Stand-in for LeanCloud's IM SDK (com.avos.avoscloud.im.v2.AVIMClient): the chat client of one
// user id. Opening and closing happen on this device; conversations are created in memory here.
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AVIMClient {
    private static final Map<String, AVIMClient> CLIENTS = new HashMap<>();
    private static boolean autoOpen = true;

    private final String clientId;
    private boolean opened;

    private AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    /** Whether a client reopens by itself after the app restarts; kept as a setting. */
    public static void setAutoOpen(boolean open) {
        // Nothing in this stub reads autoOpen, so the setting changes no behaviour here.
        autoOpen = open;
    }

    public static AVIMClient getInstance(String clientId) {
        synchronized (CLIENTS) {
            AVIMClient client = CLIENTS.get(clientId);
            if (client == null) {
                client = new AVIMClient(clientId);
                CLIENTS.put(clientId, client);
            }
            return client;
        }
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * Opening and closing always succeed here without any connection, whereas the SDK reports an
     * AVIMException to the callback when the IM server cannot be reached.
     */
    public void open(final AVIMClientCallback callback) {
        opened = true;
        deliver(callback);
    }

    public void close(final AVIMClientCallback callback) {
        opened = false;
        deliver(callback);
    }

    private void deliver(final AVIMClientCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.done(AVIMClient.this, null);
                }
            });
        }
    }

    /** The conversation of this id (created on this device), or null. */
    public AVIMConversation getConversation(String conversationId) {
        return AVIMConversation.find(conversationId);
    }

    /**
     * Creates a conversation of this client with the given members (blank ids left out) and
     * attributes. A unique conversation with the same members and attributes is found again
     * instead of created twice.
     */
    public void createConversation(List<String> members, String name, Map<String, Object> attributes,
                                   boolean isTransient, boolean isUnique,
                                   final AVIMConversationCreatedCallback callback) {
        final List<String> allMembers = new ArrayList<>();
        allMembers.add(clientId);
        for (String member : members) {
            if (member != null && member.trim().length() > 0 && !allMembers.contains(member)) {
                allMembers.add(member);
            }
        }
        AVIMConversation conversation = null;
        if (!opened) {
            final AVIMException e = new AVIMException(-1, "client " + clientId + " is not opened");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.done(null, e);
                }
            });
            return;
        }
        if (isUnique) {
            conversation = UniqueConversations.find(allMembers, attributes);
        }
        if (conversation == null) {
            // isTransient is ignored and the id is made on this device, whereas the SDK asks the
            // server, which assigns the id and makes a chat room when isTransient is true.
            conversation = new AVIMConversation(UUID.randomUUID().toString().replace("-", "").substring(0, 24),
                    name, allMembers, attributes);
            if (isUnique) {
                UniqueConversations.add(allMembers, attributes, conversation);
            }
        }
        final AVIMConversation created = conversation;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(created, null);
            }
        });
    }

    private static final class UniqueConversations {
        private static final Map<String, AVIMConversation> BY_KEY = new HashMap<>();

        static synchronized AVIMConversation find(List<String> members, Map<String, Object> attributes) {
            return BY_KEY.get(key(members, attributes));
        }

        static synchronized void add(List<String> members, Map<String, Object> attributes, AVIMConversation conversation) {
            BY_KEY.put(key(members, attributes), conversation);
        }

        private static String key(List<String> members, Map<String, Object> attributes) {
            List<String> sorted = new ArrayList<>(members);
            java.util.Collections.sort(sorted);
            return sorted + "|" + (attributes == null ? "{}" : new java.util.TreeMap<>(attributes).toString());
        }
    }
}
