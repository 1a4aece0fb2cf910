package com.valnotra.lxclouddict.logic.retrievepassword.email;

import com.valnotra.lxclouddict.base.MvpView;

/**
 * Retrieving the password by email: the address, then the code sent to it.
 */
public interface EmailRetrievePasswordContract {

    interface EmailRetrievePasswordView extends MvpView {
        /**
         * 0: enter the email, 1: enter the code.
         */
        void onStepChanged(int step);

        void onEmailCodeSent(boolean success, String message);

        void onVerifyCodeResult(boolean success, String message);

        void goToResetPassword();
    }
}
