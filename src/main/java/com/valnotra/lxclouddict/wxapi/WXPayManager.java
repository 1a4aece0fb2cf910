package com.valnotra.lxclouddict.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat pay for the whole app: registers the app with WeChat once (init, from the application),
 * remembers the order being paid (setOrderId, or setPayInfo for a wallet top-up) so the payment
 * result can be matched to it, and hands a prepared payment to the WeChat app.
 */
public class WXPayManager {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static WXPayManager instance;

    private IWXAPI api;
    private String orderId;
    private String payInfo;

    private WXPayManager() {
    }

    public static synchronized WXPayManager getInstance() {
        if (instance == null) {
            instance = new WXPayManager();
        }
        return instance;
    }

    public void init(Context context) {
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
        api.registerApp(APP_ID);
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public String getPayInfo() {
        return payInfo;
    }

    /** Whether WeChat is on this device, so that it can pay. */
    public boolean isWXAppInstalled() {
        return api != null && api.isWXAppInstalled();
    }

    /**
     * Hands the payment the server prepared (its appid, partnerid, prepayid, noncestr, timestamp,
     * package and sign) to WeChat. Returns false when WeChat is not installed or did not take it;
     * the order then stays unpaid.
     */
    public boolean pay(String appId, String partnerId, String prepayId, String nonceStr,
                       String timeStamp, String packageValue, String sign) {
        if (!isWXAppInstalled()) {
            return false;
        }
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.packageValue = packageValue;
        req.sign = sign;
        return api.sendReq(req);
    }
}
