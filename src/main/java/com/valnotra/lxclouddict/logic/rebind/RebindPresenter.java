/*
 * Drives the phone rebind screen: the send-code button, a single check of the typed code, and the
 * final bind. The view holds the checked flag. This presenter clears it on start and whenever a
 * new code is sent, and sets it after a successful check. rebind reads the flag back as its
 * checked argument, so a retry after a failed bind skips the check. Button states reach the view
 * through the showSendCodeState override.
 */
package com.valnotra.lxclouddict.logic.rebind;

import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.CodeCountdownPresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a code to the new phone ("sms/sendCode", type "rebind"), counting down 60 seconds before
 * it may be sent again, checks the typed code once ("sms/verifyCode") and binds the phone and the
 * user name to the logged-in account ("user/rebind").
 */
public class RebindPresenter extends CodeCountdownPresenter<RebindContract.RebindView> {

    /**
     * Each visit starts unchecked, so a code checked on an earlier visit is not reused.
     */
    public void start() {
        if (isViewAttached()) {
            getView().setChecked(false);
        }
    }

    /**
     * Ends the countdown started by a successful sendVerifyCode.
     */
    public void stop() {
        stopCountdown();
    }

    public void setLoadingVisibility(int visibility, String message) {
        if (isViewAttached()) {
            getView().showProgressDialog(visibility, message);
        }
    }

    /**
     * 0 without a number, 1 with one; ignored while counting down.
     */
    public void setSendCodeState(int state) {
        showSendCodeEnabled(state);
    }

    public void sendVerifyCode(String region, String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("region", region);
        params.put("phone", phone);
        params.put("type", "rebind");
        // A new code replaces the one checked before.
        getView().setChecked(false);
        // The button leaves its sendable state before the request goes out. The callback then
        // moves it on to the countdown, or back to state 1.
        showSendingCode();
        post("sms/sendCode", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                if (success) {
                    startCountdown();
                    getView().showToast(getString(R.string.common_code_sent));
                } else {
                    // On failure the button returns to state 1, enabled with its usual title, so
                    // the user can ask again at once.
                    showSendCodeState(1, true, sendCodeTitle());
                    getView().showToast(message);
                }
            }
        });
    }

    public void rebind(boolean checked, final String region, String code, final String phone, final String username) {
        // A code that was already checked for this number goes straight to binding, and code is
        // not sent.
        if (checked) {
            bind(region, phone, username);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("region", region);
        params.put("code", code);
        params.put("phone", phone);
        params.put("type", "rebind");
        post("sms/verifyCode", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                if (success) {
                    // Marked checked before binding, so if user/rebind fails (for example, over
                    // the user name), the next attempt skips sms/verifyCode.
                    getView().setChecked(true);
                    bind(region, phone, username);
                } else {
                    getView().onRebindResult(false, message);
                }
            }
        });
    }

    private void bind(String region, String phone, String username) {
        Map<String, String> params = new HashMap<>();
        params.put("region", region);
        params.put("phone", phone);
        params.put("username", username);
        post("user/rebind", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                // On success the screen gets the local bind-success text instead of the server's
                // message.
                getView().onRebindResult(success, success ? getString(R.string.user_bind_phone_success) : message);
            }
        });
    }

    @Override
    protected void showSendCodeState(int state, boolean enabled, String title) {
        getView().updateSendCodeState(state, enabled, title);
    }
}
