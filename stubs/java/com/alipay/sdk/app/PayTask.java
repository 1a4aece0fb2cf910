// Stand-in for Alipay's payment SDK (com.alipay.sdk.app.PayTask): no Alipay service can be reached
// from here, so every payment ends unpaid with resultStatus "6002" (network error).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Called off the main thread; answers resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6002");
        result.put("result", "");
        result.put("memo", "Network connection error; the order was not paid.");
        return result;
    }
}
