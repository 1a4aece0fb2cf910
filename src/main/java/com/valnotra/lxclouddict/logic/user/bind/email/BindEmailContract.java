package com.valnotra.lxclouddict.logic.user.bind.email;

import com.valnotra.lxclouddict.base.MvpView;

/**
 * Two-step email binding: ask for a code sent to the address, then verify it.
 */
public interface BindEmailContract {

    interface BindPhoneView extends MvpView {
        void showStep(int step);

        void showSendCodeResult(boolean isSuccess, String message);

        void showVerifyResult(boolean isSuccess, String message);
    }
}
