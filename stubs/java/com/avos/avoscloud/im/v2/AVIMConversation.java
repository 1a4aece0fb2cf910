// Stand-in for LeanCloud's IM SDK (com.avos.avoscloud.im.v2.AVIMConversation): a conversation
// kept in memory on this device, with its members, attributes and messages. With no IM server,
// only this device's own messages are in it.
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMConversation {
    private static final Map<String, AVIMConversation> CONVERSATIONS = new HashMap<>();

    private final String conversationId;
    private final String name;
    private final List<String> members = new ArrayList<>();
    private final Map<String, Object> attributes = new HashMap<>();
    private final List<AVIMTypedMessage> messages = new ArrayList<>();

    AVIMConversation(String conversationId, String name, List<String> members, Map<String, Object> attributes) {
        this.conversationId = conversationId;
        this.name = name;
        this.members.addAll(members);
        if (attributes != null) {
            this.attributes.putAll(attributes);
        }
        synchronized (CONVERSATIONS) {
            CONVERSATIONS.put(conversationId, this);
        }
    }

    /** The conversation with this id created on this device, or null. */
    public static AVIMConversation find(String conversationId) {
        synchronized (CONVERSATIONS) {
            return CONVERSATIONS.get(conversationId);
        }
    }

    public String getConversationId() {
        return conversationId;
    }

    public synchronized List<String> getMembers() {
        return new ArrayList<>(members);
    }

    public synchronized List<AVIMTypedMessage> getMessages() {
        return Collections.unmodifiableList(new ArrayList<>(messages));
    }

    public synchronized void addMessage(AVIMTypedMessage message) {
        messages.add(message);
    }

    /** Removes the given members; the callback comes on the main thread. */
    public void kickMembers(List<String> memberIds, final AVIMConversationCallback callback) {
        synchronized (this) {
            members.removeAll(memberIds);
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.done(null);
                }
            });
        }
    }
}
