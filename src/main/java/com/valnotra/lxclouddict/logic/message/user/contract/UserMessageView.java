package com.valnotra.lxclouddict.logic.message.user.contract;

import com.valnotra.lxclouddict.base.MvpView;

import org.json.JSONObject;

/**
 * The user's own messages (order state changes).
 */
public interface UserMessageView extends MvpView {

    /**
     * data holds the messages under "data" (id, type, oid, status, createTime in milliseconds).
     */
    void onDataLoaded(boolean result, String msg, JSONObject data);
}
