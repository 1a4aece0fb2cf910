/*
 * Posts a word and a dictionary to "dict/query", closes the loading dialog the caller opened, and
 * hands the view the reply's data as a JSONObject or as null.
 */
package com.valnotra.lxclouddict.logic.dict.query;

import android.view.View;

import com.valnotra.lxclouddict.base.BasePresenter;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks a word up in a dictionary with "dict/query".
 */
public class DictQueryPresenter extends BasePresenter<DictQueryContract.DictQueryView> {

    public void setLoadingVisibility(int visibility, String message) {
        if (isViewAttached()) {
            getView().showProgressDialog(visibility, message);
        }
    }

    public void query(String word, String dict) {
        Map<String, String> params = new HashMap<>();
        params.put("word", word);
        params.put("dict", dict);
        post("dict/query", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                setLoadingVisibility(View.GONE, null);
                // Any data that is not a JSONObject, including null or an array, reaches the view
                // as null. With success true, DictActivity treats that as "not found".
                getView().onQueryResult(success, message, data instanceof JSONObject ? (JSONObject) data : null);
            }
        });
    }
}
