package com.valnotra.lxclouddict.logic.retrievepassword.phone;

import com.valnotra.lxclouddict.base.MvpView;

/**
 * Retrieving the password by phone: the number, then the code sent to it by SMS.
 */
public interface PhoneRetrievePasswordContract {

    interface PhoneRetrievePasswordView extends MvpView {
        /**
         * 0: enter the number, 1: send and enter the code.
         */
        void onStepChanged(int step);

        /**
         * Result of checking that an account has the number.
         */
        void onPhoneCodeSent(boolean success, String message);

        void onVerifyCodeResult(boolean success, String message);

        void showError(String message);

        /**
         * sendCodeState 0: never sent, 1: may send again, 2: counting down (taps ignored).
         */
        void updateSendCodeButton(int sendCodeState, boolean enable, String title);
    }
}
