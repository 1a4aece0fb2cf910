/*
 * Loads the dictionary tab's roll images and article pages. Each public request posts its
 * parameters and wraps its own view method in a ListResult. listCallback then applies the same
 * checks to every answer before calling that chosen method. requestArticleList and
 * requestMoreArticles send the same endpoint and parameters and differ only in the view method
 * they report to. That lets the view tell a first page from one to append.
 */
package com.valnotra.lxclouddict.logic.home.dict;

import com.valnotra.lxclouddict.base.BasePresenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the roll images and the article pages of the dictionary tab. start is the 1-based
 * position of a page's first article ("0" for the first page), count the page size.
 */
public class DictPresenter extends BasePresenter<DictContract.IView> {

    /**
     * Lets listCallback report to whichever of the three view methods the caller picked, without
     * knowing which one it is.
     */
    private interface ListResult {
        void deliver(boolean isSuccess, String message, JSONObject data);
    }

    public void requestRollImages() {
        post("home/rollImages", new HashMap<String, String>(), listCallback(new ListResult() {
            @Override
            public void deliver(boolean isSuccess, String message, JSONObject data) {
                getView().onRollImageResult(isSuccess, message, data);
            }
        }));
    }

    public void requestArticleList(String start, String count) {
        post("article/list", pageParams(start, count), listCallback(new ListResult() {
            @Override
            public void deliver(boolean isSuccess, String message, JSONObject data) {
                getView().onArticleListResult(isSuccess, message, data);
            }
        }));
    }

    public void requestMoreArticles(String start, String count) {
        post("article/list", pageParams(start, count), listCallback(new ListResult() {
            @Override
            public void deliver(boolean isSuccess, String message, JSONObject data) {
                getView().onMoreArticlesResult(isSuccess, message, data);
            }
        }));
    }

    /**
     * For start "0" and count "10" the map is {start=0, count=10}; null arguments are put as
     * given.
     */
    private Map<String, String> pageParams(String start, String count) {
        Map<String, String> params = new HashMap<>();
        params.put("start", start);
        params.put("count", count);
        return params;
    }

    // 服务器返回的列表放在 "data" 下交给界面
    private ApiCallback listCallback(final ListResult result) {
        return new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                // On failure the server's message is passed on with null data, whatever the data
                // was.
                if (!success) {
                    result.deliver(false, message, null);
                } else if (data instanceof JSONArray) {
                    try {
                        // Wraps the array as {"data": [...]}, the shape the view reads.
                        result.deliver(true, message, new JSONObject().put("data", data));
                    } catch (JSONException e) {
                        getView().onLoadFailed();
                    }
                } else {
                    // A success whose data is not a JSONArray, null included, ends here, so the
                    // chosen result method is not called for it.
                    getView().onLoadFailed();
                }
            }
        };
    }
}
