/*
 * Binds a phone number in three requests: sendVerifyCode asks for an SMS code of type "bind",
 * checkVerifyCode checks the typed code, and bindPhone then attaches the number to the account.
 * The send-code button uses the countdown base shared with the phone retrieval screen, and
 * showSendCodeState routes its states to setSendCodeState. onViewCreated and onViewDestroyed
 * bracket the screen's life, so the button starts in its first state and no countdown outlives the
 * view.
 */
package com.valnotra.lxclouddict.logic.user.bind.phone;

import android.view.View;

import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.CodeCountdownPresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a code to the phone ("sms/sendCode"), counts down 60 seconds before it may be sent again,
 * checks the typed code ("sms/verifyCode") and binds the number ("user/bindPhone").
 */
public class BindPhonePresenter extends CodeCountdownPresenter<BindPhoneContract.BindPhoneView> {

    public void onViewCreated() {
        showInitialSendCodeState();
    }

    public void onViewDestroyed() {
        stopCountdown();
    }

    public void switchStep(int step) {
        if (isViewAttached()) {
            getView().showStep(step);
        }
    }

    public void setLoadingVisibility(int visibility, String message) {
        if (isViewAttached()) {
            getView().showProgressDialog(visibility, message);
        }
    }

    public void sendVerifyCode(String region, String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("region", region);
        params.put("phone", phone);
        params.put("type", "bind");
        // Set before posting, so the button shows a pending send while the server answers.
        showSendingCode();
        post("sms/sendCode", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                if (success) {
                    startCountdown();
                    // Unlike the retrieval screen, a successful send here also raises a toast.
                    getView().showToast(getString(R.string.common_code_sent));
                } else {
                    // State 1 with the resend title lets the user retry at once after a failed
                    // send.
                    showSendCodeState(1, true, getString(R.string.common_resend_code));
                    getView().showToast(message);
                }
            }
        });
    }

    public void checkVerifyCode(String region, String code, String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("region", region);
        params.put("code", code);
        params.put("phone", phone);
        params.put("type", "bind");
        post("sms/verifyCode", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                getView().onSendCodeResult(success, message);
            }
        });
    }

    public void bindPhone(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        post("user/bindPhone", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                // The loading dialog is hidden here, before the result is delivered, rather than
                // by the view.
                setLoadingVisibility(View.GONE, null);
                getView().onBindResult(success, message);
            }
        });
    }

    @Override
    protected void showSendCodeState(int state, boolean enabled, String title) {
        getView().setSendCodeState(state, enabled, title);
    }
}
