package com.rallavo.emim.sdk;

/**
 * ChatSDK登录处理接口，需实现onStart、onSuccess、onError、notAuthorized方法.
 *
 * <hr />
 *
 */
public interface LoginHandler {
    /** 当连接开始时该方法会被回调 **/
    void onStart();

    /** 当登录成功时该方法会被回调 **/
    void onSuccess();

    /** 当登录过程中出现异常时回调该方法 **/
    void onError(Exception error);

    /** 当登录未获授权时回调该方法 **/
    void notAuthorized();

}
