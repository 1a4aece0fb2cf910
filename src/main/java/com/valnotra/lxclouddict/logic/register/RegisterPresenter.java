/*
 * Drives sign-up: the send-code button, its countdown and the register request. The view holds
 * whether the terms are accepted. subscribe sets it to true, and register reads it back as
 * termsAccepted, refusing locally when it is false. After a successful sign-up, the returned user
 * is saved as the login and loginLeanCloud is called, both before the view hears of success. No
 * code-checked flag is kept, because the code is sent with the register request itself.
 */
package com.valnotra.lxclouddict.logic.register;

import com.valnotra.lxclouddict.EmindApplication;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.CodeCountdownPresenter;
import com.valnotra.lxclouddict.utils.NetworkUtils;
import com.valnotra.lxclouddict.utils.crypto.PasswordUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the sign-up code to the phone ("sms/sendCode", type "register"), counts down 60 seconds
 * before it may be sent again, and signs up ("user/register"); the new account is then stored as
 * the login, as after logging in.
 */
public class RegisterPresenter extends CodeCountdownPresenter<RegisterContract.RegisterView> {

    /**
     * The screen says that signing up accepts the terms it links to, so it starts accepted.
     */
    public void subscribe() {
        // Skipped when no view is attached.
        if (isViewAttached()) {
            getView().setTermsAccepted(true);
        }
    }

    public void unsubscribe() {
        // Ends the countdown started by a successful sendVerifyCode.
        stopCountdown();
    }

    public void setLoading(int visibility, String message) {
        if (isViewAttached()) {
            getView().showProgressDialog(visibility, message);
        }
    }

    /**
     * 0 without a number, 1 with one; ignored while counting down.
     */
    public void updateCodeState(int state) {
        showSendCodeEnabled(state);
    }

    public void sendVerifyCode(String region, String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("region", region);
        params.put("phone", phone);
        params.put("type", "register");
        // The button leaves its sendable state before the request. The callback then starts the
        // countdown, or resets the button to state 1.
        showSendingCode();
        post("sms/sendCode", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                if (success) {
                    startCountdown();
                    getView().showMessage(getString(R.string.common_code_sent));
                } else {
                    // On failure the button goes back to state 1 with its usual title, and the
                    // server's message is shown.
                    showSendCodeState(1, true, sendCodeTitle());
                    getView().showMessage(message);
                }
            }
        });
    }

    public void register(boolean termsAccepted, String region, String code, String phone, String username, String password) {
        // Refused before any request, with the local terms text as tips.
        if (!termsAccepted) {
            getView().onSignUpResult(false, getString(R.string.sign_up_accept_terms));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("region", region);
        params.put("code", code);
        params.put("phone", phone);
        params.put("username", username);
        // The password goes through PasswordUtils.encrypt before it enters the parameter map, so
        // the typed text itself is not sent.
        params.put("password", PasswordUtils.encrypt(password));
        post("user/register", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                // A success without a JSON object is reported as a failure, carrying the server's
                // message.
                if (success && data instanceof JSONObject) {
                    JSONObject user = (JSONObject) data;
                    EmindApplication app = (EmindApplication) EmindApplication.getInstance();
                    // optString turns any missing field into an empty string, so saveLoginInfo
                    // always receives five non-null values.
                    NetworkUtils.saveLoginInfo(app, user.optString("userId"), user.optString("phone"),
                            user.optString("email"), user.optString("avatar"), user.optString("token"));
                    // Runs before onSignUpResult, so the login work has started by the time the
                    // view hears of success.
                    app.loginLeanCloud();
                    getView().onSignUpResult(true, getString(R.string.sign_up_success));
                } else {
                    getView().onSignUpResult(false, message);
                }
            }
        });
    }

    @Override
    protected void showSendCodeState(int state, boolean enabled, String title) {
        // Routes every button state, including this class's own failure reset, to the view's
        // setSendCodeState.
        getView().setSendCodeState(state, enabled, title);
    }
}
