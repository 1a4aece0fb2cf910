package com.valnotra.lxclouddict.logic.user.bind.phone;

import android.os.Handler;
import android.os.Looper;

import com.valnotra.lxclouddict.EmindApplication;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BasePresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a code to the phone ("sms/sendCode"), counts down 60 seconds before it may be sent again,
 * checks the typed code ("sms/verifyCode") and binds the number ("user/bindPhone").
 */
public class BindPhonePresenter extends BasePresenter<BindPhoneContract.BindPhoneView> {

    private static final int COUNTDOWN_SECONDS = 60;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int secondsLeft;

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

    public void onViewCreated() {
        if (isViewAttached()) {
            getView().setSendCodeState(0, true, getString(R.string.common_send_code));
        }
    }

    public void onViewDestroyed() {
        handler.removeCallbacks(tick);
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
        getView().setSendCodeState(2, false, getString(R.string.common_sending));
        post("sms/sendCode", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                if (success) {
                    secondsLeft = COUNTDOWN_SECONDS;
                    getView().setSendCodeState(2, false, getString(R.string.common_resend_countdown, secondsLeft));
                    handler.postDelayed(tick, 1000);
                    getView().showToast(getString(R.string.common_code_sent));
                } else {
                    getView().setSendCodeState(1, true, getString(R.string.common_resend_code));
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
                setLoadingVisibility(8, null);
                getView().onBindResult(success, message);
            }
        });
    }

    private String getString(int resId, Object... args) {
        return EmindApplication.getInstance().getString(resId, args);
    }
}
