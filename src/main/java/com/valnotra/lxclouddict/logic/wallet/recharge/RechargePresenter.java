package com.valnotra.lxclouddict.logic.wallet.recharge;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BasePresenter;
import com.valnotra.lxclouddict.logic.wallet.recharge.contract.RechargeView;
import com.valnotra.lxclouddict.utils.ToastUtils;
import com.valnotra.lxclouddict.wxapi.WXPayManager;

import org.json.JSONException;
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
        setLoadingVisibility(View.VISIBLE, activity().getString(R.string.common_loading));
        post("wallet/recharge", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                setLoadingVisibility(View.GONE, null);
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
     * Hands the order to the WeChat app through WXPayManager; payInfo is the JSON of WeChat's pay
     * request fields (appid, partnerid, prepayid, noncestr, timestamp, package, sign).
     */
    public void wechatPay(String payInfo, String amount) {
        Activity activity = activity();
        WXPayManager manager = WXPayManager.getInstance();
        if (!manager.isWXAppInstalled()) {
            ToastUtils.showToast(activity, activity.getString(R.string.wallet_wechat_not_installed));
            return;
        }
        try {
            JSONObject json = new JSONObject(payInfo);
            if (!manager.pay(json.optString("appid"), json.optString("partnerid"), json.optString("prepayid"),
                    json.optString("noncestr"), json.optString("timestamp"), json.optString("package"),
                    json.optString("sign"))) {
                ToastUtils.showToast(activity, activity.getString(R.string.wallet_recharge_not_paid));
            }
        } catch (JSONException e) {
            ToastUtils.showToast(activity, activity.getString(R.string.wallet_recharge_not_paid));
        }
    }

    private Activity activity() {
        return (Activity) getView();
    }
}
