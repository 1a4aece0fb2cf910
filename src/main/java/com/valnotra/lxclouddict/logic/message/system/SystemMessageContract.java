package com.valnotra.lxclouddict.logic.message.system;

import com.valnotra.lxclouddict.base.MvpView;

import org.json.JSONObject;

/**
 * System message list.
 */
public interface SystemMessageContract {

    interface SystemMessageView extends MvpView {
        /**
         * jsonResult holds the page under "data" (an array of messages with buid, title,
         * abstracts, listPicture, bodypicture and publishTime in seconds).
         */
        void onDataLoaded(boolean success, String msg, JSONObject jsonResult);

        /**
         * The request failed.
         */
        void onLoadError();
    }
}
