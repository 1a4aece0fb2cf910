package com.valnotra.lxclouddict.logic.register;

import com.valnotra.lxclouddict.base.MvpView;

/**
 * Sign-up screen and its presenter: a code sent to the phone, then user name and password.
 */
public interface RegisterContract {

    interface RegisterView extends MvpView {
        void showMessage(String message);

        /**
         * state 0: no number typed, 1: may send, 2: counting down (taps ignored, number locked).
         */
        void setSendCodeState(int state, boolean enabled, String msg);

        /**
         * tips is the server's message, or the welcome text on success.
         */
        void onSignUpResult(boolean status, String tips);

        void setTermsAccepted(boolean b);
    }
}
