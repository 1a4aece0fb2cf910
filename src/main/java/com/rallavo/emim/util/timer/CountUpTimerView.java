/*
 * Shows a rising elapsed time by running an Android CountDownTimer and subtracting the time left
 * from the total at each tick. setTimeView and setOnTimeOut must both be called before start(),
 * because the tick and finish callbacks use those fields directly.
 */
package com.rallavo.emim.util.timer;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.widget.TextView;

/**
 * Counts the time since start() up to millisInFuture, showing it ("0:05", "1:02:03") in the time
 * view at each tick; when the whole time has passed it tells its OnTimeOut.
 */
public class CountUpTimerView {

    private final long millisInFuture;
    private final CountDownTimer timer;
    private TextView timeView;
    private OnTimeOut onTimeOut;

    public CountUpTimerView(Context context, long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed time is the total minus the time left: with 60000 ms in all and 58000
                // left, this shows 2 seconds.
                show(CountUpTimerView.this.millisInFuture - millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Shows the full time at the end, because the last tick can come before the whole
                // time has passed.
                show(CountUpTimerView.this.millisInFuture);
                // The timer holds no order id, so the listener always gets null here.
                onTimeOut.onTimeOut(null);
            }
        };
    }

    public CountUpTimerView setTimeView(TextView timeView) {
        this.timeView = timeView;
        return this;
    }

    public CountUpTimerView setOnTimeOut(OnTimeOut onTimeOut) {
        this.onTimeOut = onTimeOut;
        return this;
    }

    public void start() {
        timer.start();
    }

    public void cancel() {
        timer.cancel();
    }

    private void show(long elapsedMillis) {
        // Rounds to the nearest second instead of cutting off, so 1600 ms elapsed counts as 2
        // seconds and 1400 ms as 1.
        timeView.setText(DateUtils.formatElapsedTime(Math.round(elapsedMillis / 1000.0)));
    }
}
