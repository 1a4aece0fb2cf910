package com.rallavo.emim.util.timer;

import android.os.CountDownTimer;

/**
 * The countdown of an online order's chat time: counts down the order's milliseconds once
 * started, ticking each second. getStart() tells whether it has been started, so that reopening
 * the order does not start it again.
 */
public class CountDownTimerView {

    private final CountDownTimer timer;
    private boolean start;

    public CountDownTimerView(long millisInFuture) {
        timer = new CountDownTimer(millisInFuture, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
            }
        };
    }

    public boolean getStart() {
        return start;
    }

    public void start() {
        start = true;
        timer.start();
    }
}
