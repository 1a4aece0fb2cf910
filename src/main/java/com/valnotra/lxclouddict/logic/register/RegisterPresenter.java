package com.valnotra.lxclouddict.logic.register;

import android.os.Handler;
import android.os.Looper;

import com.valnotra.lxclouddict.EmindApplication;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BasePresenter;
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
public class RegisterPresenter extends BasePresenter<RegisterContract.RegisterView> {

    private static final int COUNTDOWN_SECONDS = 60;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int secondsLeft;
    private boolean codeSent;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!isViewAttached()) {
                return;
            }
            secondsLeft--;
            if (secondsLeft > 0) {
                getView().setSendCodeState(2, false, getString(R.string.common_resend_countdown, secondsLeft));
                handler.postDelayed(this, 1000);
            } else {
                getView().setSendCodeState(1, true, getString(R.string.common_resend_code));
            }
        }
    };

    /**
     * The screen says that signing up accepts the terms it links to, so it starts accepted.
     */
    public void subscribe() {
        if (isViewAttached()) {
            getView().setTermsAccepted(true);
        }
    }

    public void unsubscribe() {
        handler.removeCallbacks(tick);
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
        if (!isViewAttached() || secondsLeft > 0) {
            return;
        }
        String title = getString(codeSent ? R.string.common_resend_code : R.string.common_send_code);
        getView().setSendCodeState(state, state != 0, title);
    }

    public void sendVerifyCode(String region, String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("region", region);
        params.put("phone", phone);
        params.put("type", "register");
        getView().setSendCodeState(2, false, getString(R.string.common_sending));
        post("sms/sendCode", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                if (success) {
                    codeSent = true;
                    secondsLeft = COUNTDOWN_SECONDS;
                    getView().setSendCodeState(2, false, getString(R.string.common_resend_countdown, secondsLeft));
                    handler.postDelayed(tick, 1000);
                    getView().showMessage(getString(R.string.common_code_sent));
                } else {
                    getView().setSendCodeState(1, true, getString(codeSent ? R.string.common_resend_code : R.string.common_send_code));
                    getView().showMessage(message);
                }
            }
        });
    }

    public void register(boolean termsAccepted, String region, String code, String phone, String username, String password) {
        if (!termsAccepted) {
            getView().onSignUpResult(false, getString(R.string.sign_up_accept_terms));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("region", region);
        params.put("code", code);
        params.put("phone", phone);
        params.put("username", username);
        params.put("password", PasswordUtils.encrypt(password));
        post("user/register", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                if (success && data instanceof JSONObject) {
                    JSONObject user = (JSONObject) data;
                    EmindApplication app = (EmindApplication) EmindApplication.getInstance();
                    NetworkUtils.saveLoginInfo(app, user.optString("userId"), user.optString("phone"),
                            user.optString("email"), user.optString("avatar"), user.optString("token"));
                    app.loginLeanCloud();
                    getView().onSignUpResult(true, getString(R.string.sign_up_success));
                } else {
                    getView().onSignUpResult(false, message);
                }
            }
        });
    }

    private String getString(int resId, Object... args) {
        return EmindApplication.getInstance().getString(resId, args);
    }
}
