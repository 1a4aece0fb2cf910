package com.valnotra.lxclouddict.logic.message.user;

import com.valnotra.lxclouddict.base.BasePresenter;
import com.valnotra.lxclouddict.logic.message.user.contract.UserMessageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the user's messages from "message/user": type "1" asks for the messages newer than id,
 * type "0" for the ones older than id.
 */
public class UserMessagePresenter extends BasePresenter<UserMessageView> {

    public void loadMessages(String id, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("type", type);
        post("message/user", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                JSONObject result = new JSONObject();
                try {
                    result.put("data", data instanceof JSONArray ? data : new JSONArray());
                } catch (JSONException e) {
                    // put fails only for a null key or a non-finite number
                }
                getView().onDataLoaded(success, message, result);
            }
        });
    }
}
