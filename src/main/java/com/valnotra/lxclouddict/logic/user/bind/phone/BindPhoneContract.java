package com.valnotra.lxclouddict.logic.user.bind.phone;

import com.valnotra.lxclouddict.base.MvpView;

/**
 * Two-step phone binding: the number, then the code sent to it.
 */
public interface BindPhoneContract {

    interface BindPhoneView extends MvpView {
        void showStep(int step);

        void onBindResult(boolean isSuccess, String msg);

        void showToast(String msg);

        /**
         * type 0: never sent, 1: may send again, 2: counting down (taps ignored).
         */
        void setSendCodeState(int type, boolean isEnabled, String msg);

        /**
         * Result of checking the code the user typed.
         */
        void onSendCodeResult(boolean isSuccess, String msg);
    }
}
