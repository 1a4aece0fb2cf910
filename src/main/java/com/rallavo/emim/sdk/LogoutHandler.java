package com.rallavo.emim.sdk;

/**
 * ChatSDK注销处理接口，需实现onStart、onSuccess、onError方法.
 *
 * <hr />
 *
 */
public interface LogoutHandler {

    /**
     * 当注销开始时该方法会被回调
     */
    void onStart();

    /**
     * 当注销成功时该方法会被回调
     */
    void onSuccess();

    /**
     * 当注销过程中出现异常时回调该方法
     */
    void onError(Exception error);
}
