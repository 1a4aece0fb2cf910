/*
 * Posts an article id under "atcid" to "article/detail" and passes the outcome to the attached
 * view. On success the returned data is wrapped under a "data" key, so the view reads the article
 * from that wrapper.
 */
package com.valnotra.lxclouddict.logic.article;

import com.valnotra.lxclouddict.base.BasePresenter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads one article by its id (atcid).
 */
public class ArticleDetailPresenter extends BasePresenter<ArticleDetailContract.View> {

    /**
     * Forwards to the view only while one is attached.
     */
    public void showProgressDialog(int visibility, String message) {
        if (isViewAttached()) {
            getView().showProgressDialog(visibility, message);
        }
    }

    public void loadArticle(String articleId) {
        Map<String, String> params = new HashMap<>();
        params.put("atcid", articleId);
        post("article/detail", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                JSONObject response = null;
                if (success) {
                    try {
                        // JSONObject.put throws JSONException for a non-finite number. In that
                        // case the call is reported as failed with the exception's message, and
                        // response stays null.
                        response = new JSONObject().put("data", data);
                    } catch (JSONException e) {
                        success = false;
                        message = e.getMessage();
                    }
                }
                // response is null whenever success is false, so the view has to check success
                // before reading it.
                getView().onArticleLoaded(success, message, response);
            }
        });
    }
}
