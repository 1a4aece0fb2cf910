/*
 * Runs the phone path of password retrieval on top of the shared send-code countdown. checkPhone
 * confirms that an account has the number, sendCode requests the SMS and verifyCode checks what
 * the user typed. The send-code button's state is mapped onto the view's updateSendCodeButton
 * through showSendCodeState. init belongs after the view is attached, so the button starts in its
 * first state. release ends any running countdown when the screen goes away.
 */
package com.valnotra.lxclouddict.logic.retrievepassword.phone;

import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.CodeCountdownPresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks that an account has the number ("user/retrievePassword/phone/check"), sends it a reset
 * code ("sms/sendCode", type "reset"), counting down 60 seconds before it may be sent again, and
 * checks the typed code ("sms/verifyCode").
 */
public class PhoneRetrievePasswordPresenter extends CodeCountdownPresenter<PhoneRetrievePasswordContract.PhoneRetrievePasswordView> {

    /**
     * Needs an attached view, since it sets the send-code button to its starting state.
     */
    public void init() {
        showInitialSendCodeState();
    }

    /**
     * Stops the countdown so no timer outlives the screen; call it when the view is destroyed.
     */
    public void release() {
        stopCountdown();
    }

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

    public void checkPhone(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        post("user/retrievePassword/phone/check", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                // No SMS goes out from this request; sendCode is what sends the code.
                getView().onPhoneCodeSent(success, message);
            }
        });
    }

    public void sendCode(String region, String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("region", region);
        params.put("phone", phone);
        params.put("type", "reset");
        // Set before posting, so the button reflects the pending request while the server answers.
        showSendingCode();
        post("sms/sendCode", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                if (success) {
                    startCountdown();
                } else {
                    // After a failed send the button goes back to state 1, enabled with the resend
                    // title, so the user can retry at once without a countdown. The server's
                    // reason then shows as an error.
                    showSendCodeState(1, true, getString(R.string.common_resend_code));
                    getView().showError(message);
                }
            }
        });
    }

    public void verifyCode(String region, String code, String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("region", region);
        params.put("code", code);
        params.put("phone", phone);
        // Uses the same type "reset" as sendCode, together with the region and phone the code was
        // sent to.
        params.put("type", "reset");
        post("sms/verifyCode", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                getView().onVerifyCodeResult(success, message);
            }
        });
    }

    /**
     * Passes the state, enable flag and title unchanged to updateSendCodeButton.
     */
    @Override
    protected void showSendCodeState(int state, boolean enabled, String title) {
        getView().updateSendCodeButton(state, enabled, title);
    }
}
