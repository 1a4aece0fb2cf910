package com.valnotra.lxclouddict.logic.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valnotra.lxclouddict.base.BasePresenter;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Saves the order being paid ("order/save", after "file/upload" for voice and image orders) and
 * pays it from the wallet ("pay/wallet"), by Alipay ("pay/alipay", then the Alipay SDK) or by
 * WeChat ("pay/wechat", then the WeChat app). Also pays for the dictionary's expanded examples
 * ("pay/expand", "pay/status").
 */
public class PaymentPresenter extends BasePresenter<PaymentContract.PaymentView> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public void setProgressVisibility(int visibility, String message) {
        if (isViewAttached()) {
            getView().showProgressDialog(visibility, message);
        }
    }

    /** Reads the logged-in user's wallet balance. */
    public void queryWalletBalance() {
        post("wallet/balance", new HashMap<String, String>(), new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                String balance = data instanceof JSONObject ? ((JSONObject) data).optString("balance", null) : null;
                getView().onQueryWalletBalanceResult(success && balance != null, message, balance);
            }
        });
    }

    /**
     * Saves a new unpaid order under orderId. Unused values are null: text for text orders,
     * voiceLength and fileName for voice orders, imageRow and fileName for image orders,
     * conversationId and chatTime for online orders.
     */
    public void saveOrder(String text, String price, String imageRow, String voiceLength, String remark,
                          String conversationId, String fileName, String userId, String language,
                          String type, String orderId, String chatTime) {
        Map<String, String> params = new HashMap<>();
        params.put("text", text);
        params.put("price", price);
        params.put("imageRow", imageRow);
        params.put("voiceLength", voiceLength);
        params.put("remark", remark);
        params.put("conversationId", conversationId);
        params.put("fileName", fileName);
        params.put("userId", userId);
        params.put("language", language);
        params.put("type", type);
        params.put("orderId", orderId);
        params.put("chatTime", chatTime);
        post("order/save", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                getView().onSaveOrderResult(success, message, data instanceof JSONObject ? (JSONObject) data : null);
            }
        });
    }

    /** Sends the local file at fileUrl; the answer names the file on the server. */
    public void uploadFileToServer(String fileUrl) {
        File file = new File(fileUrl);
        byte[] bytes;
        try {
            bytes = readFile(file);
        } catch (IOException e) {
            getView().onUploadFileToServerResult(false, e.getMessage(), null);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("name", file.getName());
        params.put("file", Base64.encodeToString(bytes, Base64.NO_WRAP));
        post("file/upload", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                getView().onUploadFileToServerResult(success, message, data instanceof JSONObject ? (JSONObject) data : null);
            }
        });
    }

    public void walletPay(String orderId, String price) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("price", price);
        post("pay/wallet", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                getView().onWalletPayResult(success, message, data instanceof JSONObject ? (JSONObject) data : null);
            }
        });
    }

    /**
     * Asks the server for the order's Alipay request and hands it to the Alipay SDK; its
     * answer ("9000" is paid) goes to the screen's onPayCallback.
     */
    public void aliPay(String orderId, String price) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("price", price);
        post("pay/alipay", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                final String orderInfo = data instanceof JSONObject ? ((JSONObject) data).optString("orderInfo") : "";
                if (!success || TextUtils.isEmpty(orderInfo)) {
                    payAnswered(false, true);
                    return;
                }
                final PayTask payTask = new PayTask((Activity) getView());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> result = payTask.payV2(orderInfo, true);
                        final boolean paid = result != null && "9000".equals(result.get("resultStatus"));
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                payAnswered(paid, true);
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * Asks the server for the order's WeChat request and hands it to the WeChat app, whose answer
     * comes back through the screen's onPayStateChanged; when the request cannot be handed over
     * the order stays unpaid at once.
     */
    public void wechatPay(String orderId, String price) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("price", price);
        post("pay/wechat", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                if (!success || !(data instanceof JSONObject)) {
                    payAnswered(false, false);
                    return;
                }
                JSONObject prepay = (JSONObject) data;
                PayReq req = new PayReq();
                req.appId = prepay.optString("appid");
                req.partnerId = prepay.optString("partnerid");
                req.prepayId = prepay.optString("prepayid");
                req.nonceStr = prepay.optString("noncestr");
                req.timeStamp = prepay.optString("timestamp");
                req.packageValue = prepay.optString("package");
                req.sign = prepay.optString("sign");
                IWXAPI api = WXAPIFactory.createWXAPI((Activity) getView(), req.appId, false);
                api.registerApp(req.appId);
                if (!api.isWXAppInstalled() || !api.sendReq(req)) {
                    payAnswered(false, false);
                }
            }
        });
    }

    /** Records the payment for the expanded examples, with the wallet's balance before and after. */
    public void expandExamplePay(String walletBalance, String balance, String price, String remark) {
        Map<String, String> params = new HashMap<>();
        params.put("walletBalance", walletBalance);
        params.put("balance", balance);
        params.put("price", price);
        params.put("remark", remark);
        post("pay/expand", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                getView().onExpandExamplePayResult(success, message, data instanceof JSONObject ? (JSONObject) data : null);
            }
        });
    }

    /** Whether the user has paid for the item of this type ("1": the expanded examples). */
    public void queryPayStatus(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        post("pay/status", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                String status = data instanceof JSONObject ? ((JSONObject) data).optString("status", "0") : "0";
                getView().onPayStatusResult(success, message, status);
            }
        });
    }

    /** Ends the progress and tells the screen how an Alipay (or WeChat) payment ended. */
    private void payAnswered(boolean paid, boolean alipay) {
        if (!isViewAttached()) {
            return;
        }
        getView().showProgressDialog(View.GONE, null);
        PaymentActivity activity = (PaymentActivity) getView();
        if (alipay) {
            activity.onPayCallback(paid);
        } else {
            activity.onPayStateChanged(paid);
        }
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
