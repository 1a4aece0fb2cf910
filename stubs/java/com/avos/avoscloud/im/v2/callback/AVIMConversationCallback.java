// Stand-in for LeanCloud's IM SDK (com.avos.avoscloud.im.v2.callback.AVIMConversationCallback):
// told on the main thread when a conversation operation has finished; e is null on success.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMConversationCallback {
    public abstract void done(AVIMException e);
}
