/*
 * Drives the email path of password retrieval in two requests: checkEmail asks the server to mail
 * a code to the address, and verifyCode posts the address with the typed code. Each answer goes to
 * the view through its own callback. The step, loading and navigation methods reach the view only
 * while one is attached. The screen therefore decides when to switch steps, show progress or move
 * on to the reset screen after a good check.
 */
package com.valnotra.lxclouddict.logic.retrievepassword.email;

import com.valnotra.lxclouddict.EmindApplication;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BasePresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a password reset code to the account's email ("user/retrievePassword/email/sendCode") and
 * checks the code the user typed ("user/retrievePassword/email/verify").
 */
public class EmailRetrievePasswordPresenter extends BasePresenter<EmailRetrievePasswordContract.EmailRetrievePasswordView> {

    public void setStep(int step) {
        if (isViewAttached()) {
            getView().onStepChanged(step);
        }
    }

    public void setLoadingVisibility(int visibility, String message) {
        if (isViewAttached()) {
            getView().showProgressDialog(visibility, message);
        }
    }

    public void checkEmail(final String email) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        // The confirmation shown on success is built locally from the typed address, so the user
        // sees where the code went. A failure passes the server's own message through unchanged.
        post("user/retrievePassword/email/sendCode", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                // The server's success answer carries no text of its own.
                getView().onEmailCodeSent(success, success
                        ? EmindApplication.getInstance().getString(R.string.user_bind_email_code_sent, email) : message);
            }
        });
    }

    public void verifyCode(String email, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("code", code);
        post("user/retrievePassword/email/verify", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                // The server's message reaches the view as it is in both outcomes. Moving on to
                // the reset screen is left to the view, which can call onCodeVerified after a
                // success.
                getView().onVerifyCodeResult(success, message);
            }
        });
    }

    public void onCodeVerified() {
        if (isViewAttached()) {
            getView().goToResetPassword();
        }
    }
}
