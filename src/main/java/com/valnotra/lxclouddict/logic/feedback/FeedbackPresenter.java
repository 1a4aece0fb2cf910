/*
 * Sends feedback as one POST to "feedback/submit". When the reply arrives it hides the loading
 * dialog the caller opened, then reports the outcome to the view.
 */
package com.valnotra.lxclouddict.logic.feedback;

import android.view.View;

import com.valnotra.lxclouddict.base.BasePresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts the feedback to "feedback/submit" (platform, content, contact, imageName).
 */
public class FeedbackPresenter extends BasePresenter<FeedbackContract.FeedbackView> {

    public void setLoadingVisibility(int visibility, String message) {
        if (isViewAttached()) {
            getView().showProgressDialog(visibility, message);
        }
    }

    public void submit(String content, String contact) {
        Map<String, String> params = new HashMap<>();
        // The platform is fixed to "android" and imageName to an empty string, so every request
        // carries all four keys.
        params.put("platform", "android");
        params.put("content", content);
        params.put("contact", contact);
        params.put("imageName", "");
        post("feedback/submit", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                // Hidden first, whatever the outcome, so the dialog is gone before the view reacts
                // to the result.
                setLoadingVisibility(View.GONE, null);
                getView().onSubmitResult(success, message);
            }
        });
    }
}
