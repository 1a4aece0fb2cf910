package com.rallavo.emim.util.timer;

/**
 * Told when a timer has run its whole time; orderId names the order it timed, if any.
 */
public interface OnTimeOut {
    void onTimeOut(String orderId);
}
