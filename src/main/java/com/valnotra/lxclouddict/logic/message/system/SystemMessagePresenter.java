package com.valnotra.lxclouddict.logic.message.system;

import com.valnotra.lxclouddict.base.BasePresenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads a page of system messages from "message/system". A failed request goes to onLoadError,
 * an answer to onDataLoaded with the page under "data".
 */
public class SystemMessagePresenter extends BasePresenter<SystemMessageContract.SystemMessageView> {

    public void loadMessages(String offset, String count) {
        Map<String, String> params = new HashMap<>();
        params.put("offset", offset);
        params.put("count", count);
        post("message/system", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                if (!success) {
                    getView().onLoadError();
                    return;
                }
                JSONObject result = new JSONObject();
                try {
                    result.put("data", data instanceof JSONArray ? data : new JSONArray());
                } catch (JSONException e) {
                    // put fails only for a null key or a non-finite number
                }
                getView().onDataLoaded(true, message, result);
            }
        });
    }
}
