// Stand-in for WeChat's open SDK (com.tencent.mm.opensdk.openapi.IWXAPI): the link to the WeChat
// app on this device.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Hands the request to the WeChat app; false when it could not be sent. */
    boolean sendReq(PayReq req);
}
