/*
 * Forwards progress and load-failed dialogs to the view. It sends an edited dictionary entry to
 * "dict/correct" as one POST: the word, its id, the client id and the dictionary, with the old and
 * new explanation and the old and new pronunciation. Only success and message come back to the
 * view.
 */
package com.valnotra.lxclouddict.logic.dict.correct;

import com.valnotra.lxclouddict.base.BasePresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a corrected explanation and pronunciation of a dictionary word to "dict/correct".
 */
public class CorrectPresenter extends BasePresenter<CorrectContract.CorrectView> {

    public void showNetworkError() {
        getView().showLoadFailedDialog();
    }

    public void showProgress(int visibility, String message) {
        if (isViewAttached()) {
            getView().showProgressDialog(visibility, message);
        }
    }

    public void submitCorrection(String wordId, String word, String oldExplain, String explain, String oldPronounce,
                                 String pronounce, String clientId, String dict) {
        // Each argument goes under a key of the same name. The old explanation and pronunciation
        // travel beside the new ones, so both versions reach the server in a single request.
        Map<String, String> params = new HashMap<>();
        params.put("wordId", wordId);
        params.put("word", word);
        params.put("oldExplain", oldExplain);
        params.put("explain", explain);
        params.put("oldPronounce", oldPronounce);
        params.put("pronounce", pronounce);
        params.put("clientId", clientId);
        params.put("dict", dict);
        post("dict/correct", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                // The reply's data is ignored; only success and message reach the view.
                getView().onSubmitCorrectionResult(success, message);
            }
        });
    }
}
