/*
 * Binds an email address in two requests that mirror the email retrieval path. sendEmailCode asks
 * for a code at the address, and verifyEmailCode posts the address with the typed code. setStep
 * and showLoading reach the view only while it is attached, which leaves step changes and the
 * progress dialog to the screen.
 */
package com.valnotra.lxclouddict.logic.user.bind.email;

import com.valnotra.lxclouddict.EmindApplication;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BasePresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the bind code to an email address ("user/bindEmail/sendCode") and binds the address once
 * the code checks out ("user/bindEmail/verify").
 */
public class EmailBindPresenter extends BasePresenter<BindEmailContract.BindPhoneView> {

    public void setStep(int step) {
        if (isViewAttached()) {
            getView().showStep(step);
        }
    }

    public void showLoading(int visibility, String message) {
        if (isViewAttached()) {
            getView().showProgressDialog(visibility, message);
        }
    }

    public void sendEmailCode(final String email) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        // The confirmation on success is built locally from the address so the user sees where the
        // code went; on failure the server's message passes through.
        post("user/bindEmail/sendCode", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                // The server's success answer carries no text of its own.
                getView().showSendCodeResult(success, success
                        ? EmindApplication.getInstance().getString(R.string.user_bind_email_code_sent, email) : message);
            }
        });
    }

    public void verifyEmailCode(String email, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("code", code);
        post("user/bindEmail/verify", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                getView().showVerifyResult(success, message);
            }
        });
    }
}
