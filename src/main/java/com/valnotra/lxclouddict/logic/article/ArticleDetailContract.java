package com.valnotra.lxclouddict.logic.article;

import com.valnotra.lxclouddict.base.MvpView;

import org.json.JSONObject;

/**
 * One article from the server.
 */
public interface ArticleDetailContract {

    interface View extends MvpView {

        /** response holds the article under "data". */
        void onArticleLoaded(boolean isSucceeded, String message, JSONObject response);
    }
}
