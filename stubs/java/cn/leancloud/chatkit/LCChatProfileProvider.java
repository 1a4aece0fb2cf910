// Stand-in for LeanCloud's chat kit (cn.leancloud.chatkit.LCChatProfileProvider): the app's source
// of names and avatars for chat user ids.
package cn.leancloud.chatkit;

import java.util.List;

public interface LCChatProfileProvider {
    void fetchProfiles(List<String> userIdList, LCChatProfilesCallBack profilesCallBack);
}
