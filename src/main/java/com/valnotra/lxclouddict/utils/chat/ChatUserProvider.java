package com.valnotra.lxclouddict.utils.chat;

import java.util.ArrayList;
import java.util.List;

import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.LCChatProfileProvider;
import cn.leancloud.chatkit.LCChatProfilesCallBack;

/**
 * Names the chat users for the chat kit. Chat user ids are the app's user ids, and the chat shows
 * each user under that id, without an avatar.
 */
public class ChatUserProvider implements LCChatProfileProvider {
    private static ChatUserProvider instance;

    private ChatUserProvider() {
    }

    public static synchronized ChatUserProvider getInstance() {
        if (instance == null) {
            instance = new ChatUserProvider();
        }
        return instance;
    }

    @Override
    public void fetchProfiles(List<String> userIdList, LCChatProfilesCallBack profilesCallBack) {
        List<LCChatKitUser> profiles = new ArrayList<>();
        for (String userId : userIdList) {
            profiles.add(new LCChatKitUser(userId, userId, null));
        }
        profilesCallBack.done(profiles, null);
    }
}
