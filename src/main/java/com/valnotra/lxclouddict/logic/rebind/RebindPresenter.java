package com.valnotra.lxclouddict.logic.rebind;

import android.os.Handler;
import android.os.Looper;

import com.valnotra.lxclouddict.EmindApplication;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BasePresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a code to the new phone ("sms/sendCode", type "rebind"), counting down 60 seconds before
 * it may be sent again, checks the typed code once ("sms/verifyCode") and binds the phone and the
 * user name to the logged-in account ("user/rebind").
 */
public class RebindPresenter extends BasePresenter<RebindContract.RebindView> {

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
                getView().updateSendCodeState(2, false, getString(R.string.common_resend_countdown, secondsLeft));
                handler.postDelayed(this, 1000);
            } else {
                getView().updateSendCodeState(1, true, getString(R.string.common_resend_code));
            }
        }
    };

    public void start() {
        if (isViewAttached()) {
            getView().setChecked(false);
        }
    }

    public void stop() {
        handler.removeCallbacks(tick);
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
        if (!isViewAttached() || secondsLeft > 0) {
            return;
        }
        String title = getString(codeSent ? R.string.common_resend_code : R.string.common_send_code);
        getView().updateSendCodeState(state, state != 0, title);
    }

    public void sendVerifyCode(String region, String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("region", region);
        params.put("phone", phone);
        params.put("type", "rebind");
        // A new code replaces the one checked before.
        getView().setChecked(false);
        getView().updateSendCodeState(2, false, getString(R.string.common_sending));
        post("sms/sendCode", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                if (success) {
                    codeSent = true;
                    secondsLeft = COUNTDOWN_SECONDS;
                    getView().updateSendCodeState(2, false, getString(R.string.common_resend_countdown, secondsLeft));
                    handler.postDelayed(tick, 1000);
                    getView().showToast(getString(R.string.common_code_sent));
                } else {
                    getView().updateSendCodeState(1, true, getString(codeSent ? R.string.common_resend_code : R.string.common_send_code));
                    getView().showToast(message);
                }
            }
        });
    }

    public void rebind(boolean checked, final String region, String code, final String phone, final String username) {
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
                getView().onRebindResult(success, success ? getString(R.string.user_bind_phone_success) : message);
            }
        });
    }

    private String getString(int resId, Object... args) {
        return EmindApplication.getInstance().getString(resId, args);
    }
}
