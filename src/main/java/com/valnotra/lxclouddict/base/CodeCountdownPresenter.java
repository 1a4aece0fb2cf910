package com.valnotra.lxclouddict.base;

import android.os.Handler;
import android.os.Looper;

import com.valnotra.lxclouddict.EmindApplication;
import com.valnotra.lxclouddict.R;

/**
 * A presenter whose screen sends a verification code: it sets the send-code button's states and,
 * once a code is sent, counts down 60 seconds before the code may be sent again. Each subclass
 * hands the button's state to its own view's method.
 */
public abstract class CodeCountdownPresenter<V extends MvpView> extends BasePresenter<V> {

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
                showSendCodeState(2, false, getString(R.string.common_resend_countdown, secondsLeft));
                handler.postDelayed(this, 1000);
            } else {
                showSendCodeState(1, true, getString(R.string.common_resend_code));
            }
        }
    };

    /**
     * Shows the send-code button on the view: its state (0 without a number, 1 ready, 2 busy),
     * whether it may be pressed, and its title.
     */
    protected abstract void showSendCodeState(int state, boolean enabled, String title);

    /**
     * The button before any code is sent.
     */
    protected void showInitialSendCodeState() {
        if (isViewAttached()) {
            showSendCodeState(0, true, getString(R.string.common_send_code));
        }
    }

    /**
     * The button while a code is being sent.
     */
    protected void showSendingCode() {
        showSendCodeState(2, false, getString(R.string.common_sending));
    }

    /**
     * A code was sent: the button counts down 60 seconds, then offers to send it again.
     */
    protected void startCountdown() {
        codeSent = true;
        secondsLeft = COUNTDOWN_SECONDS;
        showSendCodeState(2, false, getString(R.string.common_resend_countdown, secondsLeft));
        handler.postDelayed(tick, 1000);
    }

    /**
     * Stops the countdown, as the view goes.
     */
    protected void stopCountdown() {
        handler.removeCallbacks(tick);
    }

    /**
     * 0 without a number, 1 with one; ignored while counting down.
     */
    protected void showSendCodeEnabled(int state) {
        if (!isViewAttached() || secondsLeft > 0) {
            return;
        }
        showSendCodeState(state, state != 0, sendCodeTitle());
    }

    /**
     * "Send code" until a code was sent, "Resend code" after.
     */
    protected String sendCodeTitle() {
        return getString(codeSent ? R.string.common_resend_code : R.string.common_send_code);
    }

    protected String getString(int resId, Object... args) {
        return EmindApplication.getInstance().getString(resId, args);
    }
}
