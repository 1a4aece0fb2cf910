/*
 * Runs the payment-confirmation screen: it shows the price and wallet balance, lets the user pick
 * wallet, Alipay or WXPay payment, and starts that payment. Control flows from the pay button
 * through order creation, then to one of three payment requests, then to a success handler. For a
 * new order that means generating an id, uploading a file or creating a chat conversation where
 * needed, and saving the order on the server. The argument bundle is shared state throughout: each
 * step reads order fields from it and writes new keys into it. Those keys are broadcast, pushed or
 * attached to an EventBus event after payment.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.utils.LCIMConstants;

import com.alibaba.fastjson.JSONException;
import com.alipay.sdk.app.PayTask;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.valnotra.lxclouddict.logic.order.OrderActivity;
import com.rallavo.emim.bean.AliPayExpandPaySuccessEvent;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.fragment.manager.CoreAnim;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.LeanCloudPush;
import com.rallavo.emim.util.MyAsyncTaskGen;
import com.rallavo.emim.util.MyAsyncTaskHandlerGen;
import com.rallavo.emim.util.SingleClass;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.rallavo.emim.util.WXPay;
import com.rallavo.emim.util.alipay.AuthResult;
import com.rallavo.emim.util.alipay.PayResult;
import com.valnotra.lxclouddict.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 此界面主要是用于确认支付的订单信息
 */
public class TranslatePayFragment extends BaseFragment implements View.OnClickListener {
    private final String TAG = TranslatePayFragment.class.getSimpleName();
    private TextView id_es_price;
    private RadioButton balancePay;
    private RadioButton aliPay;
    private RadioButton wxPay;
    private Button order_pay;
    private TextView order_pay_back;
    private TextView third_party_pay;
    private TextView order_balance;
    private TextView wallet_pay;
    private TextView order_remarks;
    /**
     * Selected payment method: "balance_pay", "ali_pay" or "wx_pay". onClick sets it from the
     * radio buttons, and every route into payment compares against these exact strings, so the
     * wallet is used unless the user picks another.
     */
    private String payMode = "balance_pay";
    /**
     * Fragment arguments, also used as a mutable store. onClick, confirmTranslate and the payment
     * callbacks add keys such as remark, price, id, payId, state and the balance figures. The same
     * object is broadcast, handed to WXPay and attached to the success event.
     */
    private Bundle bundle;
    private String orderPrice;
    /**
     * Read from the "id" argument. Null means no order exists yet, so the pay button first creates
     * and saves one. Once a value is set, later taps skip creation and pay again for the same id.
     */
    String orderId = null;
    private RelativeLayout ll_fragment_title;
    private LinearLayout rl_order_marks;

    /**
     * Wallet balance filled in by loadBalance. It stays 0.0 until that request succeeds, and it
     * feeds the beforBalance and afterBalance values of expand-example orders.
     */
    double balance = 0.0d;


    /**
     * Message codes for mHandler. aliPay's worker thread posts SDK_PAY_FLAG together with the map
     * returned by PayTask.payV2.
     */
    private static final int SDK_PAY_FLAG = 1;//支付
    private static final int SDK_AUTH_FLAG = 2;//授权

    /**
     * Request code for the remarks page, matched again in onFragmentResult.
     */
    private static final int REQUEST_CODE = 1;

    /**
     * Carries Alipay SDK results back to the looper of the thread that created the fragment.
     * aliPay calls payV2 on its own thread, while the code here shows toasts, starts activities
     * and pops the page.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Unchecked cast: msg.obj is the Map<String, String> that aliPay's worker
                    // thread put there.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Records the paid order id before the type-specific step, so the CHAT
                        // broadcast below carries it as payId.
                        bundle.putString("payId", orderId);
                        // CHAT orders are handed on through a broadcast with action
                        // "mainactivity". It carries the whole bundle plus state "0", which
                        // includes the conversation id stored by confirmTranslate.
                        if ("CHAT".equals(bundle.get("type"))) {
                            Intent intent = new Intent();
                            intent.putExtra("type", "CHAT");
                            bundle.putString("state", "0");
                            intent.putExtras(bundle);
                            intent.setAction("mainactivity");
                            getContext().sendBroadcast(intent);
                        }else if("EXPAND_EXAMPLE".equals(bundle.getString("type"))){

                            // Expand-example purchases store the payment record first and then set
                            // the paid tag; only the tag request posts
                            // AliPayExpandPaySuccessEvent.
                            saveExpandExamplePayOrder();
                            saveExpandExamplePayTag();

                        } else {
                            // All other types (TEXT, VOICE, IMAGE) send a LeanCloud push to the
                            // channel named by the order's language string. The payload holds an
                            // alert map, the order type and the order id.
                            Map<String, Object> data = new HashMap<String, Object>();
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("title", "New Order");
                            map.put("body", "有新的求翻译订单");
                            data.put("alert", map);
                            data.put("orderType", bundle.getString("type"));
                            data.put("orderId", orderId);
                            LeanCloudPush.push(bundle.getString("language"), data);
                        }
                        // Finishes every activity tracked by SingleClass, then clears the list. If
                        // OrderActivity was among them, a fresh one is started so the user ends up
                        // on the order list. With an empty list nothing is finished or started.
                        if (SingleClass.getInstance().getActivitys().size() > 0) {
                            boolean isTrue = false;
                            for (Activity activity : SingleClass.getInstance().getActivitys()) {
                                activity.finish();
                                if (activity.getComponentName().getClassName().equals(OrderActivity.class.getName())) {
                                    isTrue = true;
                                }

                            }
                            SingleClass.getInstance().getActivitys().clear();//清楚所有的activity
                            if (isTrue) {
                                startActivity(new Intent(getContext(), OrderActivity.class));
                            }
                        }

                        CommonUtil.showToast(getContext(), getString(R.string.pay_success));
                        // The page closes only on success. On the failure codes the user stays
                        // here, and a new tap pays again with the same orderId.
                        popToBack();//界面关闭
                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        CommonUtil.showToast(getContext(), getString(R.string.pay_fail));
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        CommonUtil.showToast(getContext(), getString(R.string.order_pay_fail_and_cancel_order));
                    } else {
                        CommonUtil.showToast(getContext(), getString(R.string.order_ali_not_install_tips));
                    }
                    break;
                }
                // Shows the authorization outcome together with the auth code. Success needs both
                // status "9000" and result code "200". aliPay posts only SDK_PAY_FLAG, so this
                // branch runs only for messages from another sender.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        CommonUtil.showToast(getContext(), getString(R.string.oauth_success) + "\n" + String.format("authCode:%s", authResult.getAuthCode()));
                    } else {
                        // 其他状态值则为授权失败
                        CommonUtil.showToast(getContext(), getString(R.string.oauth_fail) + "\n" + String.format("authCode:%s", authResult.getAuthCode()));

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be present here. orderId may be null, and the pay button then treats
        // the order as new.
        bundle = getArguments();
        orderId = bundle.getString("id");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // initView must run first, because loadBalance's callback, initData and initListener all
        // use the views it binds. loadBalance only starts a request, so the balance label fills in
        // later.
        View view = inflater.inflate(R.layout.order_pay, container, false);
        initView(view);
        loadBalance();//获取钱包余额
        initData();
        initListener();
        return view;
    }

    /**
     * 请求钱包余额
     */
    private void loadBalance() {
        // Posts an empty parameter list to the balance endpoint. Failures never change balance: a
        // null or non-OK result shows the loading-failed toast, and a parse exception is only
        // logged.
        List<NameValuePair> params = new ArrayList<>();
        MyAsyncTaskGen<List<NameValuePair>, HttpResult> task = new MyAsyncTaskGen<>(getContext(), getString(R.string.common_loading), new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @SafeVarargs
            @Override
            public final HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> param = params[0];
                HttpResult result = null;
                try {
                    result = HttpRequestUtil.doPost(Var.USER_BALANCE_URL, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                if (result != null && result.isOK()) {
                    try {
                        JSONObject jsonObj = CommonUtil.parseToJSONObj(result.getResult());
                        // Status 0 stores the balance and shows it with two decimals, e.g. 12.5
                        // becomes "￥ 12.50". Any other status shows the loading-failed toast.
                        if (jsonObj.optInt("status") == 0) {
                            balance = jsonObj.optDouble("balance");
                            order_balance.setText(("￥ ") + String.format("%.2f", balance));
                        } else {
                            CommonUtil.showToast(getContext(), getString(R.string.common_loading_fail));
                        }
                    } catch (JSONException | NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    CommonUtil.showToast(getContext(), getString(R.string.common_loading_fail));
                }
            }
        });
        task.execute(params);
    }

    /**
     * init data
     */
    private void initData() {
        //get status_bar'height
        ViewGroup.LayoutParams layoutParams = ll_fragment_title.getLayoutParams();
        // Sizes the custom title bar. KitKat and later get the full app bar height; older versions
        // get 28dp less. For example, a 200px bar with dip2px(28) at 84px becomes 116px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.height = CommonUtil.getAppBarHeight(getContext());
        } else {
            layoutParams.height = CommonUtil.getAppBarHeight(getContext()) - CommonUtil.dip2px(28, getContext());
        }
        ll_fragment_title.setLayoutParams(layoutParams);

        if (bundle != null) {
            // All three price labels show the same "sumprice" argument behind the currency string;
            // no arithmetic is done on it here.
            third_party_pay.setText(getString(R.string.common_rmb) + bundle.getString("sumprice"));
            id_es_price.setText(getString(R.string.common_rmb) + bundle.getString("sumprice"));
            wallet_pay.setText(getString(R.string.common_rmb) + bundle.getString("sumprice"));
        }
    }

    /**
     * init view
     *
     * @param view
     */
    private void initView(View view) {
        order_pay = (Button) ViewUtils.findView(view, R.id.order_pay);
        // For CHAT and EXPAND_EXAMPLE the remarks row is hidden and order_remarks is never bound,
        // so it stays null. onClick reads its text only after checking the type, and it gets no
        // click listener.
        if ("CHAT".equals(bundle.getString("type"))||"EXPAND_EXAMPLE".equals(bundle.getString("type"))) {
            rl_order_marks = (LinearLayout) ViewUtils.findView(view, R.id.rl_order_marks);
            rl_order_marks.setVisibility(View.GONE);
        } else {
            order_remarks = (TextView) ViewUtils.findView(view, R.id.order_remarks);
            order_remarks.setOnClickListener(this);
        }

        third_party_pay = (TextView) ViewUtils.findView(view, R.id.third_party_pay);
        order_balance = (TextView) ViewUtils.findView(view, R.id.order_balance);
        id_es_price = (TextView) ViewUtils.findView(view, R.id.id_es_price);
        wallet_pay = (TextView) ViewUtils.findView(view, R.id.wallet_pay);
        // The back button and title use ids from the photo-picker library's resources, and onClick
        // matches the back click by the same id.
        order_pay_back = (TextView) ViewUtils.findView(view, me.iwf.photopicker.R.id.back);
        ll_fragment_title = (RelativeLayout) ViewUtils.findView(view, R.id.ll_fragment_title);
        //设置fragment的title
        TextView title = (TextView) ViewUtils.findView(view, me.iwf.photopicker.R.id.title);
        title.setText(R.string.confirm_pay);
//设置radioButton
        balancePay = (RadioButton) ViewUtils.findView(view, R.id.balance_pay);
        aliPay = (RadioButton) ViewUtils.findView(view, R.id.ali_pay);
        wxPay = (RadioButton) ViewUtils.findView(view, R.id.wx_pay);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        // order_remarks is not in this list; it gets its listener in initView, and only when the
        // row is shown.
        balancePay.setOnClickListener(this);
        aliPay.setOnClickListener(this);
        wxPay.setOnClickListener(this);
        order_pay.setOnClickListener(this);
        order_pay_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One handler serves every clickable view: the back button, the remarks row, the three
        // payment choices and the pay button.
        switch (v.getId()) {
            case me.iwf.photopicker.R.id.back:
                popToBack();
                break;
            case R.id.order_remarks: {
                Bundle remarks_bundle = new Bundle();
                remarks_bundle.putString("order_remarks", order_remarks.getText().toString());
                openPageForResult("TranslatePayRemarkFragment", remarks_bundle, CoreAnim.none, REQUEST_CODE);
                break;
            }
            // The three radio buttons are kept exclusive by hand: each click unchecks the other
            // two and records the matching mode string.
            case R.id.wx_pay:
                balancePay.setChecked(false);
                aliPay.setChecked(false);
                payMode = "wx_pay";
                break;
            case R.id.ali_pay:
                balancePay.setChecked(false);
                wxPay.setChecked(false);
                payMode = "ali_pay";
                break;
            case R.id.balance_pay:
                aliPay.setChecked(false);
                wxPay.setChecked(false);
                payMode = "balance_pay";
                break;
            case R.id.order_pay:
                // Copies the fields the save and payment requests read from the bundle. chatTime
                // and conversationId start empty; for CHAT, confirmTranslate sends its own values
                // instead.
                orderPrice = bundle.getString("sumprice");
                if ("CHAT".equals(bundle.getString("type"))||"EXPAND_EXAMPLE".equals(bundle.getString("type"))) {
                    bundle.putString("remark", "");
                } else {
                    bundle.putString("remark", order_remarks.getText().toString());
                }
                bundle.putString("chatTime", "");
                bundle.putString("conversationId", "");
                bundle.putString("sName", "");
                bundle.putString("price", orderPrice);
                // Expand-example orders record the balance before paying. That value is 0.0 if
                // loadBalance has not finished yet.
                if("EXPAND_EXAMPLE".equals(bundle.getString("type"))){
                    bundle.putString("beforBalance",String.valueOf(balance));
                    bundle.putString("description","拓展例句费用");
                }
                // New order: an id is generated here. From then on, repeated taps go to the else
                // branch below.
                if (orderId == null) {
                    orderId = CommonUtil.generateOrderID();
                    // Expand-example orders swap in their own id format and pay at once, with no
                    // order saved first. afterBalance predicts the wallet result: with balance
                    // 10.0 and price "3", wallet pay stores "7.0" and third-party pay keeps
                    // "10.0". A non-numeric price makes Double.valueOf throw
                    // NumberFormatException.
                    if("EXPAND_EXAMPLE".equals(bundle.getString("type"))){
                        orderId = CommonUtil.generateExpandExampleOrderID();
                        if ("ali_pay".equals(payMode)) {
                            bundle.putString("afterBalance",String.valueOf(balance));
                            aliPay(orderId, orderPrice);
                        } else if ("wx_pay".equals(payMode)) {
                            bundle.putString("afterBalance",String.valueOf(balance));
                            wxPay(orderId, orderPrice);
                        } else if ("balance_pay".equals(payMode)) {
                            bundle.putString("afterBalance",String.valueOf(balance-Double.valueOf(orderPrice)));
                            walletPay(orderId, orderPrice);
                        }
                        // This break leaves the whole switch, so the record and tag calls at its
                        // end are skipped on this path. For wallet and Alipay they run later from
                        // the success handlers.
                        break;
                    }
                    // For the other types the new id goes into the bundle and order creation
                    // starts. Each route saves the order on the server, and only that save's
                    // success callback starts payment.
                    bundle.putString("id", orderId);


                    // VOICE and IMAGE first upload the file whose path is in "fileName". TEXT
                    // saves directly, and CHAT creates a conversation before saving. Any other
                    // type only gets an id.
                    if ("VOICE".equals(bundle.getString("type"))) {
                        uploadFileToServer(bundle.getString("fileName"));
                    } else if ("IMAGE".equals(bundle.getString("type"))) {
                        String filePath = bundle.getString("fileName");
                        uploadFileToServer(filePath);
                    } else if ("TEXT".equals(bundle.getString("type"))) {
                        saveTranslateOrder();
                    } else if ("CHAT".equals(bundle.getString("type"))) {
                        confirmTranslate();
                    }
                } else {
                    // Existing order: payment starts straight away with the stored id, with no
                    // upload or save step, and afterBalance is computed as in the new-order
                    // branch.
                    bundle.putString("id", orderId);

                    if ("ali_pay".equals(payMode)) {
                        if("EXPAND_EXAMPLE".equals(bundle.getString("type"))) {
                            bundle.putString("afterBalance",String.valueOf(balance));
                        }
                        aliPay(orderId, orderPrice);

                    } else if ("wx_pay".equals(payMode)) {
                        if("EXPAND_EXAMPLE".equals(bundle.getString("type"))) {
                            bundle.putString("afterBalance",String.valueOf(balance));
                        }
                        wxPay(orderId, orderPrice);

                    } else if ("balance_pay".equals(payMode)) {
                        if("EXPAND_EXAMPLE".equals(bundle.getString("type"))) {
                            bundle.putString("afterBalance",String.valueOf(balance-Double.valueOf(orderPrice)));
                        }
                        walletPay(orderId, orderPrice);
                    }

                }
                // Reached only when orderId was already set. For an existing expand-example order,
                // the record and paid tag are sent right after payment starts, without waiting for
                // its result.
                if("EXPAND_EXAMPLE".equals(bundle.getString("type"))) {
                    saveExpandExamplePayOrder();
                    saveExpandExamplePayTag();
                }
                break;
        }
    }

    /**
     * 备注页面返回后更新备注
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Only result code 0 from the remarks page updates the text. In that case data must carry
        // a "remark" extra, which replaces the current remark.
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == 0) {
            String remark = (String) data.getExtras().get("remark");
            order_remarks.setText(remark);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Whatever the switch does, the return value comes from the superclass.
        switch (event.getAction()) {
            case KeyEvent.KEYCODE_BACK:
                popToBack();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 微信支付
     *
     * @param orderNo 订单的编号
     * @param payMoney 订单的钱数
     */
    public void wxPay(String orderNo, String payMoney) {
        // When WXPay reports it is not enabled, no request is made and the not-installed tip is
        // shown instead.
        if (WXPay.getInstance().isEnable()) {
            // The singleton keeps the order id, type and bundle before the request starts. This
            // fragment never reads them back and handles no payment result for this route.
            WXPay.getInstance().setOrderId(orderNo);
            WXPay.getInstance().setOrderType(bundle.getString("type"));
            WXPay.getInstance().setOrderBundle(bundle);
            List<NameValuePair> params = new ArrayList<>();
            // Order number and amount go to the pay endpoint, which answers with the fields passed
            // to callWXPay.
            params.add(new BasicNameValuePair("orderNo", orderNo));
            params.add(new BasicNameValuePair("money", payMoney));

            MyAsyncTaskGen<List<NameValuePair>, HttpResult> task = new MyAsyncTaskGen<>(getContext(), getString(R.string.order_start_pay),
                    new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {

                        @Override
                        public HttpResult executeTask(List<NameValuePair>... params) {
                            List<NameValuePair> param = params[0];
                            HttpResult result = null;
                            try {
                                result = HttpRequestUtil.doPost(Var.WEIXIN_PAY_URL, param);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return result;
                        }

                        @Override
                        public void handleResult(HttpResult result) {
                            if (result != null && result.isOK()) {
                                try {
                                    JSONObject jsonObj = CommonUtil.parseToJSONObj(result.getResult());
                                    if (jsonObj.optInt("status") == 0) {
                                        JSONObject data = jsonObj.optJSONObject("data");
                                        Log.v("SlidingMoneyPayActivity", "data1:" + data);


                                        // callWXPay runs only when data exists and has no "0" key.
                                        // A missing field throws JSONException, which is only
                                        // logged, and a non-zero status shows no message at all.
                                        if (data != null && !data.has("0")) {
                                            try {
                                                WXPay.getInstance().callWXPay(data.getString("appid"),
                                                        data.getString("partnerid"),
                                                        data.getString("prepayid"),
                                                        data.getString("noncestr"),
                                                        data.getString("timestamp"),
                                                        data.getString("package"),
                                                        data.getString("sign"));
                                            } catch (org.json.JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                } catch (JSONException | NullPointerException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                CommonUtil.showToast(getContext(), getString(R.string.order_start_pay_fail));
                            }
                        }
                    });
            task.execute(params);
        } else {
            CommonUtil.showToast(getContext(), getString(R.string.order_wechat_not_install_tips));

        }
    }

    /**
     * 支付宝支付
     *
     * @param orderNo 订单号
     * @param payMoney 需要支付的金额。
     */
    public void aliPay(String orderNo, String payMoney) {
        // Same request shape as wxPay, but with no availability check before it. Success and
        // failure of the payment itself are decided in mHandler.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("orderNo", orderNo));
        params.add(new BasicNameValuePair("money", payMoney));
        MyAsyncTaskGen<List<NameValuePair>, HttpResult> task = new MyAsyncTaskGen<>(getContext(), getString(R.string.order_start_pay),
                new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {

                    @Override
                    public HttpResult executeTask(List<NameValuePair>... params) {
                        List<NameValuePair> param = params[0];
                        HttpResult result = null;
                        try {
                            result = HttpRequestUtil.doPost(Var.ZFB_PAY_RESULE_URL, param);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return result;
                    }

                    @Override
                    public void handleResult(HttpResult result) {
                        if (result != null && result.isOK()) {
                            try {
                                JSONObject jsonObj = CommonUtil.parseToJSONObj(result.getResult());
                                // The server's "data" string is passed unchanged to payV2 as the
                                // order info; a missing key throws and is only logged.
                                final String orderInfo = jsonObj.getString("data");


                                // payV2 runs on a new thread rather than the main thread. The map
                                // it returns goes back through mHandler as SDK_PAY_FLAG.
                                Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(getActivity());
                                        // 调用支付接口
                                        Map<String, String> result = alipay.payV2(orderInfo, true);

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
                            }

                        } else {
                            CommonUtil.showToast(getContext(), getString(R.string.order_start_pay_fail));
                        }
                    }
                });
        task.execute(params);
    }

    /**
     * 钱包付款，付款成功后的操作在handleResult里面。
     *
     * @param orderNo 订单号
     * @param payMoney 支付的钱。
     */
    private void walletPay(String orderNo, String payMoney) {
        // Uses "oid" as the order key, where the other two routes use "orderNo". The outcome is
        // handled in handleResult below rather than in mHandler.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("oid", orderNo));
        params.add(new BasicNameValuePair("money", payMoney));
        MyAsyncTaskGen<List<NameValuePair>, HttpResult> task = new MyAsyncTaskGen<>(getContext(), getString(R.string.order_start_pay),
                new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                    @Override
                    public HttpResult executeTask(List<NameValuePair>... params) {
                        List<NameValuePair> param = params[0];
                        HttpResult result = null;
                        try {
                            result = HttpRequestUtil.doPost(Var.WALLET_PAY_URL, param);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return result;
                    }

                    @Override
                    public void handleResult(HttpResult result) {
                        if (result != null && result.isOK()) {
                            try {
                                JSONObject jsonObject = CommonUtil.parseToJSONObj(result.getResult());
                                // Status "0" is success and follows the same steps as mHandler's
                                // Alipay success, except that the toast comes first; the two
                                // copies must be kept in step.
                                if ("0".equals(jsonObject.getString("status"))) {

                                    bundle.putString("payId", orderNo);
                                    CommonUtil.showToast(getContext(), getString(R.string.pay_success));
                                    if ("CHAT".equals(bundle.getString("type"))) {
                                        Intent intent = new Intent();
                                        intent.putExtra("type", "CHAT");
                                        bundle.putString("state", "0");
                                        intent.putExtras(bundle);
                                        intent.setAction("mainactivity");
                                        getContext().sendBroadcast(intent);
                                    }else if("EXPAND_EXAMPLE".equals(bundle.getString("type"))){
                                        saveExpandExamplePayOrder();
                                        saveExpandExamplePayTag();
                                    } else {
                                        Map<String, Object> data = new HashMap<String, Object>();
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("title", "New Order");
                                        map.put("body", "有新的求翻译订单");
                                        data.put("alert", map);
                                        data.put("orderType", bundle.getString("type"));
                                        // This is the orderId field, not the orderNo parameter;
                                        // every call in this fragment passes the field, so both
                                        // hold the same value.
                                        data.put("orderId", orderId);
                                        LeanCloudPush.push(bundle.getString("language"), data);
                                    }
                                    if (SingleClass.getInstance().getActivitys().size() > 0) {
                                        boolean isTrue = false;
                                        for (Activity activity : SingleClass.getInstance().getActivitys()) {
                                            activity.finish();
                                            if (activity.getComponentName().getClassName().equals(OrderActivity.class.getName())) {
                                                isTrue = true;
                                            }
                                        }
                                        SingleClass.getInstance().getActivitys().clear();//清楚所有的activity
                                        if (isTrue) {
                                            startActivity(new Intent(getContext(), OrderActivity.class));
                                        }
                                    }
                                    popToBack();
                                } else if ("7".equals(jsonObject.getString("status"))) {
                                    CommonUtil.showToast(getContext(), getString(R.string.order_balance_no_enough));
                                    startFragment("SlidingWalletFragment", null, CoreAnim.none);
                                } else {
                                    CommonUtil.showToast(getContext(), getString(R.string.order_start_pay_fail));
                                }
                            } catch (org.json.JSONException | NullPointerException e) {
                                e.printStackTrace();
                            }
                        } else {
                            CommonUtil.showToast(getContext(), getString(R.string.order_start_pay_fail));
                        }
                    }
                });
        task.execute(params);
    }



    /**
     * Server-side name of the uploaded file. It stays "" for TEXT orders and is sent as the
     * fileName field by saveTranslateOrder.
     */
    private String fileName = "";

    /**
     * 上传语音\图片文件至服务器
     *
     * @param filePath
     */
    private void uploadFileToServer(String filePath) {
        // Sends the file as a single multipart part keyed "fileName". The order is saved only
        // after the upload succeeds; on failure a toast is shown and no save or payment starts.
        File outfile = new File(filePath);
        Map<String, ContentBody> uploadFile = new HashMap<>();
        uploadFile.put("fileName", new FileBody(outfile));
        MyAsyncTaskGen<Map<String, ContentBody>, HttpResult> uploadFileTask = new MyAsyncTaskGen<>(getContext(), getString(R.string.uploading_file), new MyAsyncTaskHandlerGen<Map<String, ContentBody>, HttpResult>() {
            @SafeVarargs
            @Override
            public final HttpResult executeTask(Map<String, ContentBody>... params) {
                HttpResult result = null;
                try {
                    Map<String, ContentBody> param = params[0];
                    result = HttpRequestUtil.postFile(Var.FILE_UPLOAD_URL, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                if (result != null && result.isOK()) {
                    // Keeps the text before the first comma of the response, e.g. "a1.amr,2048"
                    // gives "a1.amr". A response without a comma is used whole.
                    fileName = result.getResult().split(",")[0];
                    saveTranslateOrder();
                } else {
                    CommonUtil.showToast(getContext(), getString(R.string.uploading_file_fail));
                }
            }
        });
        uploadFileTask.execute(uploadFile);
    }

    private void saveTranslateOrder() {
        // Builds the order from the bundle and the fileName field. userName carries the user's id
        // here, while confirmTranslate sends the user's name.
        List<NameValuePair> paramList = new ArrayList<>();
        paramList.add(new BasicNameValuePair("userName", CommonUtil.getUserInfo(getContext()).getId()));
        paramList.add(new BasicNameValuePair("language", bundle.getString("language")));
        paramList.add(new BasicNameValuePair("price", bundle.getString("sumprice")));
        paramList.add(new BasicNameValuePair("type", bundle.getString("type")));
        paramList.add(new BasicNameValuePair("orderId", orderId));
        paramList.add(new BasicNameValuePair("remark", bundle.getString("remark")));
        paramList.add(new BasicNameValuePair("chatTime", bundle.getString("chatTime")));
        paramList.add(new BasicNameValuePair("conversationId", bundle.getString("conversationId")));
        paramList.add(new BasicNameValuePair("fileName", fileName));
        paramList.add(new BasicNameValuePair("voiceLength", bundle.getString("voiceLength")));
        // IMAGE orders send the "text" argument when picture_trans_type is "IMAGE_TEXT" and
        // imageRow otherwise. Every other type sends text. For IMAGE, picture_trans_type must be
        // present or equals is called on null.
        if (bundle.getString("type").equals("IMAGE")) {
            if (bundle.getString("picture_trans_type").equals("IMAGE_TEXT")) {
                paramList.add(new BasicNameValuePair("text", bundle.getString("text")));
            } else {
                paramList.add(new BasicNameValuePair("imageRow", bundle.getString("imageRow")));
            }
        } else {
            paramList.add(new BasicNameValuePair("text", bundle.getString("text")));
        }

        MyAsyncTaskGen<List<NameValuePair>, HttpResult> task = new MyAsyncTaskGen<>(getActivity(),
                getString(R.string.order_saving_order), new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @SafeVarargs
            @Override
            public final HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> param = params[0];
                HttpResult result = null;
                try {
                    result = HttpRequestUtil.doPost(Var.SUBMITORDER_URL, param);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                // Payment starts only after the server accepted the order. The branch mirrors
                // onClick's, so afterBalance is computed the same way for each mode.
                if (result != null && result.isOK()) {
                    if ("ali_pay".equals(payMode)) {
                        if("EXPAND_EXAMPLE".equals(bundle.getString("type"))) {
                            bundle.putString("afterBalance",String.valueOf(balance));
                        }
                        aliPay(orderId, orderPrice);

                    } else if ("wx_pay".equals(payMode)) {
                        if("EXPAND_EXAMPLE".equals(bundle.getString("type"))) {
                            bundle.putString("afterBalance",String.valueOf(balance));
                        }
                        wxPay(orderId, orderPrice);

                    } else if ("balance_pay".equals(payMode)) {
                        if("EXPAND_EXAMPLE".equals(bundle.getString("type"))) {
                            bundle.putString("afterBalance",String.valueOf(balance-Double.valueOf(orderPrice)));
                        }
                        walletPay(orderId, orderPrice);

                    }
                } else {
                    CommonUtil.showToast(getContext(), getString(R.string.order_save_order_fail));
                }
            }
        });
        task.execute(paramList);
    }

    /**
     * 发起实时翻译时会创建会话。
     */
    private void confirmTranslate() {
        try {
            // The conversation carries the order id as its "oid" attribute.
            Map<String, Object> atrr = new HashMap<>();
            atrr.put("oid", orderId);
            // The member list holds one empty string and the name is empty. The order is submitted
            // only inside the callback, and a creation error is only logged, with no message to
            // the user.
            LCChatKit.getInstance().getClient().createConversation(Arrays.asList(""), "", atrr, false, false, new AVIMConversationCreatedCallback() {
                @Override
                public void done(AVIMConversation avimConversation, AVIMException e) {
                    if (e != null) {
                        e.printStackTrace();
                    } else {
                        final String conversationID = avimConversation.getConversationId();
                        final String language = bundle.getString("language");
                        List<NameValuePair> paramList = new ArrayList<>();
                        paramList.add(new BasicNameValuePair("userName", CommonUtil.getUserInfo(getContext()).getName()));
                        paramList.add(new BasicNameValuePair("language", language));
                        paramList.add(new BasicNameValuePair("price", bundle.getString("sumprice")));
                        paramList.add(new BasicNameValuePair("type", bundle.getString("type")));
                        paramList.add(new BasicNameValuePair("orderId", orderId));
                        paramList.add(new BasicNameValuePair("remark", bundle.getString("remark")));
                        // chatTime is the int "time" argument as text; Bundle.getInt gives 0 when
                        // the key is absent.
                        paramList.add(new BasicNameValuePair("chatTime", String.valueOf(bundle.getInt("time"))));
                        paramList.add(new BasicNameValuePair("conversationId", conversationID));
                        paramList.add(new BasicNameValuePair("fileName", ""));
                        paramList.add(new BasicNameValuePair("voiceLength", ""));
                        paramList.add(new BasicNameValuePair("text", ""));
                        paramList.add(new BasicNameValuePair("imageRow", ""));
                        MyAsyncTaskGen<List<NameValuePair>, HttpResult> task = new MyAsyncTaskGen<>(getActivity(),
                                getString(R.string.order_saving_order), new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                            @SafeVarargs
                            @Override
                            public final HttpResult executeTask(List<NameValuePair>... params) {
                                List<NameValuePair> param = params[0];
                                HttpResult result = null;
                                try {
                                    result = HttpRequestUtil.doPost(Var.SUBMITORDER_URL, param);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return result;
                            }

                            @Override
                            public void handleResult(HttpResult result) {
                                // state, oid and the conversation id go into the bundle whether or
                                // not the save succeeded, so the CHAT broadcast after payment
                                // carries them.
                                bundle.putString("state", "0");
                                bundle.putString("oid", orderId);
                                bundle.putString(LCIMConstants.CONVERSATION_ID, avimConversation.getConversationId());
                                if (result != null && result.isOK()) {
                                    if ("ali_pay".equals(payMode)) {
                                        aliPay(orderId, orderPrice);
                                    } else if ("wx_pay".equals(payMode)) {
                                        wxPay(orderId, orderPrice);
                                    } else if ("balance_pay".equals(payMode)) {
                                        walletPay(orderId, orderPrice);
                                    }
                                    // Stores the chat length in milliseconds under orderId +
                                    // "_totalTime": a time of 15 gives 15 * 1000 * 60 = 900000.
                                    // The long literals make the multiplication run in long. The
                                    // value is saved once payment has been started, before its
                                    // outcome is known.
                                    CommonUtil.saveSession(getContext(), orderId + "_totalTime", bundle.getInt("time") * 1000l * 60l);
                                } else {
                                    CommonUtil.showToast(getContext(), getString(R.string.order_save_order_fail));
                                }
                            }
                        });
                        task.execute(paramList);
                    }
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the before and after balances, the amount and the description that onClick stored in
     * the bundle. The task is built with false where other requests pass a loading message, and
     * problems show only as a failure toast.
     */
    private void saveExpandExamplePayOrder() {
        List<NameValuePair> paramList = new ArrayList<>();
        paramList.add(new BasicNameValuePair("beforBalance", bundle.getString("beforBalance")));
        paramList.add(new BasicNameValuePair("afterBalance", bundle.getString("afterBalance")));
        paramList.add(new BasicNameValuePair("payMoney", bundle.getString("price")));
        paramList.add(new BasicNameValuePair("description", bundle.getString("description")));

        MyAsyncTaskGen<List<NameValuePair>, HttpResult> task = new MyAsyncTaskGen<>(getActivity(), false,new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @SafeVarargs
            @Override
            public final HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> param = params[0];
                HttpResult result = null;
                try {
                    result = HttpRequestUtil.doPost(Var.SAVE_EXPAND_EXAMPLE_ORDER_RECORD_URL, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                if (result != null && result.isOK()) {
                    JSONObject object = CommonUtil.parseToJSONObj(result.getResult());
                    // status defaults to "0", so a response whose status cannot be read counts as
                    // saved.
                    String state = "0";
                    try {
                        state = object.getString("status");
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }
                    if (!state.equals("0")) {//保存记录失败
                        CommonUtil.showToast(getContext(), getString(R.string.order_save_order_fail));
                    }
                } else {
                    CommonUtil.showToast(getContext(), getString(R.string.order_save_order_fail));
                }
            }
        });
        task.execute(paramList);
    }

    private void saveExpandExamplePayTag() {
        List<NameValuePair> paramList = new ArrayList<>();
        // Sends only pay=1. A payStatus of 1 in the reply posts AliPayExpandPaySuccessEvent with
        // the bundle on the default EventBus.
        paramList.add(new BasicNameValuePair("pay", "1"));

        MyAsyncTaskGen<List<NameValuePair>, HttpResult> task = new MyAsyncTaskGen<>(getActivity(), false,new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @SafeVarargs
            @Override
            public final HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> param = params[0];
                HttpResult result = null;
                try {
                    result = HttpRequestUtil.doPost(Var.SET_EXPAND_PAY_URL, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                if (result != null && result.isOK()) {
                    JSONObject object = CommonUtil.parseToJSONObj(result.getResult());
                    // payStatus defaults to 0, so an unreadable value is treated as a failure and
                    // shows the save-failed toast.
                    int state = 0;
                    try {
                        state = object.getInt("payStatus");
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }
                    if (state ==1) {//支付成功
                        AliPayExpandPaySuccessEvent aliPayExpandPaySuccessEvent = new AliPayExpandPaySuccessEvent();
                        aliPayExpandPaySuccessEvent.setBundle(bundle);
                        EventBus.getDefault().post(aliPayExpandPaySuccessEvent);//支付成功事件分发

                    } else {
                        CommonUtil.showToast(getContext(), getString(R.string.order_save_order_fail));
                    }
                } else {
                    CommonUtil.showToast(getContext(), getString(R.string.order_save_order_fail));
                }
            }
        });
        task.execute(paramList);
    }
    @Override
    public void onDestroyView() {
        // Unregisters this fragment from the default EventBus before the superclass tears down the
        // view.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
