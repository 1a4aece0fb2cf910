package com.valnotra.lxclouddict.logic.dict.correct;

import com.valnotra.lxclouddict.base.MvpView;

/**
 * The correction screen of a dictionary entry and its presenter.
 */
public interface CorrectContract {

    interface CorrectView extends MvpView {
        void onSubmitCorrectionResult(boolean success, String message);
    }
}
