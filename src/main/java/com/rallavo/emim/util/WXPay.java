package com.rallavo.emim.util;

import android.os.Bundle;

import com.valnotra.lxclouddict.wxapi.WXPayManager;

/**
 * The old screens' WeChat pay: remembers the order being paid (its id, type and bundle) and hands
 * the payment the server prepared to WeChat through the app's WXPayManager.
 */
public class WXPay {
    private static final WXPay INSTANCE = new WXPay();

    private String orderType;
    private Bundle orderBundle;

    private WXPay() {
    }

    public static WXPay getInstance() {
        return INSTANCE;
    }

    /** Whether WeChat is on this device, so that it can pay. */
    public boolean isEnable() {
        return WXPayManager.getInstance().isWXAppInstalled();
    }

    public void setOrderId(String orderId) {
        WXPayManager.getInstance().setOrderId(orderId);
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setOrderBundle(Bundle orderBundle) {
        this.orderBundle = orderBundle;
    }

    public void callWXPay(String appId, String partnerId, String prepayId, String nonceStr,
                          String timeStamp, String packageValue, String sign) {
        WXPayManager.getInstance().pay(appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign);
    }
}
