package com.valnotra.lxclouddict.logic.retrievepassword.phone;

import android.os.Handler;
import android.os.Looper;

import com.valnotra.lxclouddict.EmindApplication;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BasePresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks that an account has the number ("user/retrievePassword/phone/check"), sends it a reset
 * code ("sms/sendCode", type "reset"), counting down 60 seconds before it may be sent again, and
 * checks the typed code ("sms/verifyCode").
 */
public class PhoneRetrievePasswordPresenter extends BasePresenter<PhoneRetrievePasswordContract.PhoneRetrievePasswordView> {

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
                getView().updateSendCodeButton(2, false, getString(R.string.common_resend_countdown, secondsLeft));
                handler.postDelayed(this, 1000);
            } else {
                getView().updateSendCodeButton(1, true, getString(R.string.common_resend_code));
            }
        }
    };

    public void init() {
        if (isViewAttached()) {
            getView().updateSendCodeButton(0, true, getString(R.string.common_send_code));
        }
    }

    public void release() {
        handler.removeCallbacks(tick);
        secondsLeft = 0;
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
                getView().onPhoneCodeSent(success, message);
            }
        });
    }

    public void sendCode(String region, String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("region", region);
        params.put("phone", phone);
        params.put("type", "reset");
        getView().updateSendCodeButton(2, false, getString(R.string.common_sending));
        post("sms/sendCode", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                if (success) {
                    secondsLeft = COUNTDOWN_SECONDS;
                    getView().updateSendCodeButton(2, false, getString(R.string.common_resend_countdown, secondsLeft));
                    handler.postDelayed(tick, 1000);
                } else {
                    getView().updateSendCodeButton(1, true, getString(R.string.common_resend_code));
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
        params.put("type", "reset");
        post("sms/verifyCode", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                getView().onVerifyCodeResult(success, message);
            }
        });
    }

    private String getString(int resId, Object... args) {
        return EmindApplication.getInstance().getString(resId, args);
    }
}
