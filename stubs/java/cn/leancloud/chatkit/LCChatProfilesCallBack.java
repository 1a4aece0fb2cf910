// Stand-in for LeanCloud's chat kit (cn.leancloud.chatkit.LCChatProfilesCallBack): receives the
// profiles a provider looked up; exception is null on success.
package cn.leancloud.chatkit;

import java.util.List;

public interface LCChatProfilesCallBack {
    void done(List<LCChatKitUser> userList, Exception exception);
}
