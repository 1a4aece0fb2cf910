package com.valnotra.lxclouddict.logic.wallet.recharge;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BasePresenter;
import com.valnotra.lxclouddict.logic.wallet.recharge.contract.RechargeView;
import com.valnotra.lxclouddict.utils.ToastUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for a recharge order ("wallet/recharge"), whose pay info then goes to Alipay or
 * WeChat. The balance grows only when the server learns of a completed payment, so a payment the
 * provider does not complete leaves the wallet as it was.
 */
public class RechargePresenter extends BasePresenter<RechargeView> {

    private final Handler main = new Handler(Looper.getMainLooper());

    public void setLoadingVisibility(int visibility, String message) {
        if (isViewAttached()) {
            getView().showProgressDialog(visibility, message);
        }
    }

    /**
     * amount in yuan as typed; subject is the text the payment shows (here the same amount).
     */
    public void recharge(String amount, String subject) {
        Map<String, String> params = new HashMap<>();
        params.put("amount", amount);
        params.put("subject", subject);
        setLoadingVisibility(0, activity().getString(R.string.common_loading));
        post("wallet/recharge", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                setLoadingVisibility(8, null);
                String payInfo = null;
                if (data instanceof JSONObject) {
                    payInfo = ((JSONObject) data).optString("payInfo");
                } else if (data instanceof String) {
                    payInfo = (String) data;
                }
                getView().onRechargeResult(success, message, payInfo);
            }
        });
    }

    /**
     * Runs Alipay's PayTask off the main thread; resultStatus "9000" is a completed payment.
     */
    public void aliPay(final String payInfo, final String amount) {
        final Activity activity = activity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(activity).payV2(payInfo, true);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isViewAttached()) {
                            return;
                        }
                        if ("9000".equals(result.get("resultStatus"))) {
                            ToastUtils.showToast(activity, activity.getString(R.string.wallet_recharge_success, amount));
                        } else {
                            String memo = result.get("memo");
                            ToastUtils.showToast(activity, memo == null || memo.isEmpty()
                                    ? activity.getString(R.string.wallet_recharge_not_paid) : memo);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Hands the order (payInfo is the JSON of WeChat's pay request fields) to the WeChat app.
     */
    public void wechatPay(String payInfo, String amount) {
        Activity activity = activity();
        try {
            JSONObject json = new JSONObject(payInfo);
            IWXAPI api = WXAPIFactory.createWXAPI(activity, json.optString("appid"), false);
            if (!api.isWXAppInstalled()) {
                ToastUtils.showToast(activity, activity.getString(R.string.wallet_wechat_not_installed));
                return;
            }
            api.registerApp(json.optString("appid"));
            PayReq req = new PayReq();
            req.appId = json.optString("appid");
            req.partnerId = json.optString("partnerid");
            req.prepayId = json.optString("prepayid");
            req.nonceStr = json.optString("noncestr");
            req.timeStamp = json.optString("timestamp");
            req.packageValue = json.optString("package");
            req.sign = json.optString("sign");
            if (!api.sendReq(req)) {
                ToastUtils.showToast(activity, activity.getString(R.string.wallet_recharge_not_paid));
            }
        } catch (Exception e) {
            ToastUtils.showToast(activity, activity.getString(R.string.wallet_recharge_not_paid));
        }
    }

    private Activity activity() {
        return (Activity) getView();
    }
}
