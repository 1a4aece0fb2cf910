/*
 * Lets the user top up the wallet: the typed amount is posted to Var.CREATE_ORDER_URL to create an
 * order, and the returned order number is then paid through the channel held in selectStyle. The
 * "weichat" path posts to Var.WEIXIN_PAY_URL and hands the returned signing fields to the WXPay
 * singleton. The "teasure" path posts to Var.ZFB_PAY_RESULE_URL, runs PayTask.payV2 on a worker
 * thread and reports back through mHandler. Each request runs in a MyAsyncTaskGen, and each next
 * step starts only from the previous handleResult, so order creation always comes before payment.
 * The shared bundle carries type "CHARGE" on to the success screen.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.rallavo.emim.activity.H5PayDemoActivity;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.fragment.manager.CoreAnim;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.MyAsyncTaskGen;
import com.rallavo.emim.util.MyAsyncTaskHandlerGen;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.rallavo.emim.util.WXPay;
import com.rallavo.emim.util.alipay.AuthResult;
import com.rallavo.emim.util.alipay.PayResult;
import com.valnotra.lxclouddict.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletMoneyPayFragment extends BaseFragment implements View.OnClickListener{
    private Button pay_back;
    private RadioButton weichat_pay;
    private RadioButton teasure_pay;
    private Button charge_pay;
    /**
     * Default channel until a radio button is tapped; toCharge compares it with the literals
     * "weichat" and "teasure", so any other value would create an order and start no payment.
     */
    private String selectStyle = "weichat";
    private RelativeLayout ll_fragment_title ;
    private EditText input_amount;
    /**
     * Written from the pay response's "data" field before the pay thread starts; the thread passes
     * it to payV2, and on a non-success status mHandler sends the same string to H5PayDemoActivity
     * as the "url" extra.
     */
    private String orderInfo;
    /**
     * One instance reused for every payment; both pay paths put type "CHARGE" into it, the weichat
     * path hands it to WXPay and mHandler passes it to the success fragment.
     */
    Bundle bundle = new Bundle();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.charge_wallet_pay, container, false);
        initView(view);
        initListener();
        return view;
    }
    /**
     * Has to run after initView, since every field used here is still null before the lookups. On
     * KITKAT and above the title bar takes the full app bar height; below that 28dp is taken off,
     * so an app bar height of 200 with dip2px(28) returning 56 gives a bar 144 tall.
     */
    private  void initListener(){
        ViewGroup.LayoutParams layoutParams = ll_fragment_title.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.height = CommonUtil.getAppBarHeight(getContext());
        } else {
            layoutParams.height = CommonUtil.getAppBarHeight(getContext()) - CommonUtil.dip2px(28, getContext());
        }
        ll_fragment_title.setLayoutParams(layoutParams);
        weichat_pay.setOnClickListener(this);
        teasure_pay.setOnClickListener(this);
        charge_pay.setOnClickListener(this);
        pay_back.setOnClickListener(this);
    }
    private void initView(View view){
        // The back button and title ids come from me.iwf.photopicker.R, not the app's own R;
        // onClick matches the back button against that same id.
        pay_back = (Button) ViewUtils.findView(view, me.iwf.photopicker.R.id.back);
        ll_fragment_title = (RelativeLayout) ViewUtils.findView(view, R.id.ll_fragment_title);
        weichat_pay = (RadioButton) ViewUtils.findView(view, R.id.weichat_pay);
        teasure_pay = (RadioButton) ViewUtils.findView(view, R.id.teasure_pay);
        charge_pay = (Button) ViewUtils.findView(view, R.id.charge_pay);
        ((TextView) ViewUtils.findView(view, me.iwf.photopicker.R.id.title)).setText(R.string.my_wallet);
        input_amount = (EditText) ViewUtils.findView(view, R.id.input_amount);

    }

    @Override
    public void onClick(View v) {
        // Each radio button unchecks the other by hand and records its choice in selectStyle, so
        // the last one tapped decides the channel used by a later charge.
        switch(v.getId()){
            case me.iwf.photopicker.R.id.back:
                popToBack();
                break;
            case R.id.weichat_pay:
                teasure_pay.setChecked(false);
                selectStyle = "weichat";
                break;
            case R.id.teasure_pay:
                weichat_pay.setChecked(false);
                selectStyle = "teasure";
                break;
            case R.id.charge_pay:
                // Only an empty field is rejected here; any other text, for example "0", is passed
                // to toCharge exactly as typed.
                if(input_amount.getText().length() == 0){
                    CommonUtil.showToast(getContext(), getString(R.string.wallet_recharge_money_empty));
                }else {
                    toCharge(input_amount.getText().toString());
                }
                break;
        }
    }
    /**
     * Values for Message.what that mHandler switches on: SDK_PAY_FLAG carries the payV2 result
     * map, SDK_AUTH_FLAG an auth result map.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Posts the order number and amount, then reads the order string from the response and
     * launches the payment UI. A null or non-OK result, or a response without "data", ends with
     * the order_start_pay_fail toast.
     */
    private void teasurePay(String orderNo,String charge){
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("orderNo", orderNo));
        params.add(new BasicNameValuePair("money", charge));
        new MyAsyncTaskGen<List<NameValuePair>, com.rallavo.emim.sdk.HttpResult>(getContext(), getString(R.string.order_start_pay),
                new MyAsyncTaskHandlerGen<List<NameValuePair>, com.rallavo.emim.sdk.HttpResult>(){

                    @Override
                    public com.rallavo.emim.sdk.HttpResult executeTask(List<NameValuePair>... params) {
                        com.rallavo.emim.sdk.HttpResult result = null;
                        List<NameValuePair> param = params[0];
                        try {
                            // Any exception from the post is printed and leaves result null, which
                            // handleResult treats the same as a failed response.
                            result = HttpRequestUtil.doPost(Var.ZFB_PAY_RESULE_URL, param);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return result;
                    }

                    @Override
                    public void handleResult(com.rallavo.emim.sdk.HttpResult result) {
                        if (result != null && result.isOK()) {
                            try {
                                org.json.JSONObject jsonObj = CommonUtil.parseToJSONObj(result.getResult());
                                // getString throws JSONException when "data" is missing, which the
                                // catch below turns into the failure toast instead of starting the
                                // payment.
                                orderInfo = jsonObj.getString("data");
                                final Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        // payV2 is given the hosting activity and the order
                                        // string; its result map is passed through mHandler rather
                                        // than handled here, so the follow-up screens are started
                                        // on the handler's looper and not on this worker thread.
                                        PayTask alipay = new PayTask(getActivity());
                                        Map<String,String> result = alipay.payV2(orderInfo,true);
                                        Log.i("msp", result.toString());

                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };

                                // 必须异步调用
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            } catch (org.json.JSONException | NullPointerException e) {
                                e.printStackTrace();
                                CommonUtil.showToast(getContext(), getString(R.string.order_start_pay_fail));
                            }
                        } else {
                            CommonUtil.showToast(getContext(), getString(R.string.order_start_pay_fail));
                        }
                    }
                }
        ).execute(params);
    }
    /**
     * Receives the pay and auth result maps posted from background threads and turns them into
     * screens or toasts; it reads orderInfo and bundle from the fragment.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        bundle.putString("type","CHARGE");
                        startFragment("TranslatePaySuccessFragment",bundle, CoreAnim.none);
                        Toast.makeText(getContext(), getString(R.string.pay_success), Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(getContext(), H5PayDemoActivity.class);
                        intent.putExtra("url", orderInfo);
                        startActivity(intent);
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(getContext(),
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(getContext(),
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        };
    };
    /**
     * When WXPay.getInstance().isEnable() is false, only the install-tips toast is shown and no
     * request is sent. Otherwise the order id and the "CHARGE" bundle are stored on the singleton
     * before the pay parameters are requested.
     */
    private void weichatPay(String orderNo,String charge){
        if(WXPay.getInstance().isEnable()){
            WXPay.getInstance().setOrderId(orderNo);
            bundle.putString("type","CHARGE");
            WXPay.getInstance().setOrderBundle(bundle);
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("orderNo", orderNo));
            params.add(new BasicNameValuePair("money", charge));
            new MyAsyncTaskGen<List<NameValuePair>, com.rallavo.emim.sdk.HttpResult>(getContext(), getString(R.string.order_start_pay),
                    new MyAsyncTaskHandlerGen<List<NameValuePair>, com.rallavo.emim.sdk.HttpResult>() {

                        @Override
                        public com.rallavo.emim.sdk.HttpResult executeTask(List<NameValuePair>... params) {
                            com.rallavo.emim.sdk.HttpResult result = null;
                            List<NameValuePair> param = params[0];
                            try {
                                result = HttpRequestUtil.doPost(Var.WEIXIN_PAY_URL, param);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return result;
                        }

                        @Override
                        public void handleResult(com.rallavo.emim.sdk.HttpResult result) {
                            if (result != null && result.isOK()) {
                                try {
                                    JSONObject jsonObj = CommonUtil.parseToJSONObj(result.getResult());
                                    // The call only goes ahead when "status" is 0 and "data" is an
                                    // object without a "0" key. For example {"status":1} or a data
                                    // object holding "0" ends silently, with no toast; only a null
                                    // or non-OK HTTP result shows the failure toast.
                                    if (jsonObj.optInt("status") == 0) {
                                        JSONObject data = jsonObj.optJSONObject("data");
                                        if (data != null && !data.has("0")) {
                                            try {
                                                // All seven fields are read by name; if any is
                                                // missing, getString throws and the exception is
                                                // only printed, so no payment starts and the user
                                                // sees nothing.
                                                WXPay.getInstance().callWXPay(data.getString("appid"),
                                                        data.getString("partnerid"), data.getString("prepayid"),
                                                        data.getString("noncestr"), data.getString("timestamp"),
                                                        data.getString("package"), data.getString("sign"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                } catch (com.alibaba.fastjson.JSONException | NullPointerException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                CommonUtil.showToast(getContext(), getString(R.string.order_start_pay_fail));
                            }
                        }
                    }
            ).execute(params);
        }else {
            Toast.makeText(getContext(), getString(R.string.order_wechat_not_install_tips), Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Creates the order that both pay paths need. The same text is sent as buyMoney and payMoney,
     * so "50" gives buyMoney=50 and payMoney=50. The context is getActivity() here, where the pay
     * methods use getContext().
     */
    private void toCharge(final String charge){
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("buyMoney", charge));
        params.add(new BasicNameValuePair("payMoney", charge));
        new MyAsyncTaskGen<List<NameValuePair>, com.rallavo.emim.sdk.HttpResult>(getActivity(), getString(R.string.order_start_pay),
                new MyAsyncTaskHandlerGen<List<NameValuePair>, com.rallavo.emim.sdk.HttpResult>(){

                    @Override
                    public com.rallavo.emim.sdk.HttpResult executeTask(List<NameValuePair>... params) {
                        com.rallavo.emim.sdk.HttpResult result = null;
                        List<NameValuePair> param = params[0];
                        try {
                            result = HttpRequestUtil.doPost(Var.CREATE_ORDER_URL, param);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return result;
                    }

                    @Override
                    public void handleResult(com.rallavo.emim.sdk.HttpResult result) {
                        if (result != null && result.isOK()) {
                            try {
                                org.json.JSONObject jsonObj = CommonUtil.parseToJSONObj(result.getResult());
                                // optString gives an empty string when "orderNo" is absent, and
                                // that empty id stops here with a failure toast.
                                String orderId = jsonObj.optString("orderNo");
                                // Stopping here keeps an order with no id from being passed to
                                // either pay method.
                                if (TextUtils.isEmpty(orderId)) {
                                    CommonUtil.showToast(getContext(), getString(R.string.order_start_pay_fail));
                                    return;
                                }
                                // selectStyle is read when the response arrives, not when the
                                // button was tapped, so switching the radio button while the
                                // request runs changes the channel used.
                                if("weichat".equals(selectStyle)){
                                    weichatPay(orderId,charge);
                                }else if("teasure".equals(selectStyle)){
                                    teasurePay(orderId,charge);
                                }

                            } catch (com.alibaba.fastjson.JSONException | NullPointerException e) {
                                e.printStackTrace();
                            }
                        } else {
                            CommonUtil.showToast(getContext(), getString(R.string.order_start_pay_fail));
                        }
                    }
                }
        ).execute(params);
    }
}
