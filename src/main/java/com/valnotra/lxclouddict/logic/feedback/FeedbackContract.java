/*
 * Declares the callback FeedbackPresenter uses to report a feedback submission's success and
 * message.
 */
package com.valnotra.lxclouddict.logic.feedback;

import com.valnotra.lxclouddict.base.MvpView;

/**
 * Feedback form and its presenter.
 */
public interface FeedbackContract {

    interface FeedbackView extends MvpView {
        void onSubmitResult(boolean success, String message);
    }
}
