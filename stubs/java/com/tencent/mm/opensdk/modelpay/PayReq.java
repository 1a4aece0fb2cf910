// Stand-in for WeChat's open SDK (com.tencent.mm.opensdk.modelpay.PayReq): one payment request for
// the WeChat app.
package com.tencent.mm.opensdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
