// Stand-in for LeanCloud's IM SDK
// (com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback): told on the main thread
// with the new conversation; e is null on success.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMConversationCreatedCallback {
    public abstract void done(AVIMConversation conversation, AVIMException e);
}
