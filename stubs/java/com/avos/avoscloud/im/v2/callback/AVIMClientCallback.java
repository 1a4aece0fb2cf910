// Stand-in for LeanCloud's IM SDK (com.avos.avoscloud.im.v2.callback.AVIMClientCallback): told on
// the main thread when a client has opened or closed; e is null on success.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMClientCallback {
    public abstract void done(AVIMClient client, AVIMException e);
}
