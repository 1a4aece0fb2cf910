// Stand-in for LeanCloud's chat kit (cn.leancloud.chatkit.LCChatKit): holds the app's profile
// provider and the one open chat client (the LeanCloud IM stand-in, on this device).
package cn.leancloud.chatkit;

import android.content.Context;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;

public final class LCChatKit {
    private static final LCChatKit INSTANCE = new LCChatKit();

    private Context context;
    private LCChatProfileProvider profileProvider;
    private AVIMClient client;

    private LCChatKit() {
    }

    public static LCChatKit getInstance() {
        return INSTANCE;
    }

    /** The app id and key name the app at the IM service; this stand-in needs only the context. */
    public void init(Context context, String appId, String appKey) {
        this.context = context.getApplicationContext();
    }

    public void setProfileProvider(LCChatProfileProvider profileProvider) {
        this.profileProvider = profileProvider;
    }

    public LCChatProfileProvider getProfileProvider() {
        return profileProvider;
    }

    /** Opens the client of userId; getClient() returns it once the callback reports success. */
    public void open(final String userId, final AVIMClientCallback callback) {
        if (context == null) {
            throw new IllegalStateException("LCChatKit.init has not been called");
        }
        AVIMClient.getInstance(userId).open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {
                if (e == null) {
                    client = avimClient;
                }
                if (callback != null) {
                    callback.done(avimClient, e);
                }
            }
        });
    }

    public void close(final AVIMClientCallback callback) {
        if (client == null) {
            throw new IllegalStateException("no chat client is open");
        }
        final AVIMClient closing = client;
        client = null;
        closing.close(callback);
    }

    /** The open client, or null before open succeeds and after close. */
    public AVIMClient getClient() {
        return client;
    }
}
