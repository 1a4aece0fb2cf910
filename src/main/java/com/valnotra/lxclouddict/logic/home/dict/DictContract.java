package com.valnotra.lxclouddict.logic.home.dict;

import com.valnotra.lxclouddict.base.MvpView;

import org.json.JSONObject;

/**
 * The dictionary tab's roll images and article pages. Each result's JSONObject holds the server's
 * list under "data".
 */
public interface DictContract {

    interface IView extends MvpView {

        void onRollImageResult(boolean isSuccess, String message, JSONObject data);

        void onArticleListResult(boolean isSuccess, String message, JSONObject data);

        void onMoreArticlesResult(boolean isSuccess, String message, JSONObject data);

        /** The server's answer could not be read as a list. */
        void onLoadFailed();
    }
}
