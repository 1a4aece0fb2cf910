package com.valnotra.lxclouddict.logic.dict.query;

import com.valnotra.lxclouddict.base.MvpView;

import org.json.JSONObject;

/**
 * Word look-up screen and its presenter.
 */
public interface DictQueryContract {

    interface DictQueryView extends MvpView {
        /**
         * entry is {"word","pronounce","explain","dict"}, or null when the dictionary has no such
         * word (success is still true then).
         */
        void onQueryResult(boolean success, String message, JSONObject entry);
    }
}
