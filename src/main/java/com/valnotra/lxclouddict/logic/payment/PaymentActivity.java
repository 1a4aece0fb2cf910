/*
 * Runs checkout for a translation order or a paid expand-example purchase: it reads the order data
 * from the launching Intent, shows the price, queries the wallet balance and lets the user pick
 * one of three payment channels. Pressing pay walks a step machine from CREATED through UPLOADED
 * and SAVED to PAID. Voice and image orders upload their file first and chat orders create an IM
 * conversation first, then the presenter saves the order and payOrder charges it. Presenter
 * results come back through the PaymentView callbacks, and the pay callbacks end in
 * handlePayResult, which finishes with a notification or, for EXPAND_EXAMPLE, asks the presenter
 * to record the purchase and confirm its status.
 */
package com.valnotra.lxclouddict.logic.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.activity.LCIMConversationActivity;
import cn.leancloud.chatkit.utils.LCIMConstants;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.rallavo.common.util.FileUtils;
import com.rallavo.common.util.Logger;
import com.rallavo.common.widget.AlertDialogBuilder;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BasePresenter;
import com.valnotra.lxclouddict.base.BaseActivity2;
import com.valnotra.lxclouddict.logic.remark.RemarkActivity;
import com.valnotra.lxclouddict.utils.NetworkUtils;
import com.valnotra.lxclouddict.utils.ToastUtils;
import com.valnotra.lxclouddict.utils.push.PushSender;
import com.valnotra.lxclouddict.utils.push.PushTarget;
import com.valnotra.lxclouddict.wxapi.WXPayManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends BaseActivity2 implements PaymentContract.PaymentView {
    private static final String TAG = "PaymentActivity";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txt_price)
    TextView txtPrice;
    @BindView(R.id.txt_coupon)
    TextView txtCoupon;
    @BindView(R.id.layout_remarks)
    LinearLayout layout_remarks;
    @BindView(R.id.txt_remarks)
    TextView txtRemarks;
    @BindView(R.id.txt_third_pay_price)
    TextView txtThirdPayPrice;
    @BindView(R.id.radio_wechat_pay)
    RadioButton radioWechatPay;
    @BindView(R.id.radio_ali_pay)
    RadioButton radioAliPay;
    @BindView(R.id.radio_wallet_pay)
    RadioButton radioWalletPay;
    @BindView(R.id.txt_wallet_pay_price)
    TextView txtWalletPayPrice;
    @BindView(R.id.txt_wallet_balance)
    TextView txtWalletBalance;
    @BindView(R.id.txt_pay)
    TextView txtPay;
    @BindView(R.id.layout_wallet_pay)
    LinearLayout layoutWalletPay;
    /**
     * Order type as the name of a Type constant, read from the Intent. It must be non-null because
     * the code calls equals on it directly in many branches.
     */
    private String type;
    private PAYMENT payment;
    private String price;
    /**
     * How far the order has got. submitOrder resumes from this value, so a retry after a failed
     * save skips an upload that already succeeded.
     */
    private STEP step;
    private String chatTime;
    private String language;
    private String text;
    private String voiceLength;
    /**
     * Local path of the voice or image file to upload; it is also the source that moveUploadedFile
     * renames.
     */
    private String imageRow;
    private String fileUrl;
    /**
     * Server-assigned file name taken from the upload response and passed to saveOrder; it stays
     * null for text and chat orders.
     */
    private String fileName;
    private String remark;
    private String userId;
    private String orderId;
    private String conversationId;

    /**
     * True when the Intent carried an orderId, meaning the order was saved before this screen
     * opened; the translation and chat result codes are set only in that case.
     */
    private boolean orderExists = false;

    /**
     * Constant names match the "type" extra strings, and handlePayResult maps them to the codes 0
     * to 4.
     */
    private enum Type {TEXT, VOICE, IMAGE, CHAT, EXPAND_EXAMPLE}

    private enum STEP {CREATED, UPLOADED, SAVED, PAID}

    private enum PAYMENT {WECHAT, ALI, WALLET}

    /**
     * Balance string from the wallet query; the EXPAND_EXAMPLE branch of handlePayResult parses
     * it, so that query must have succeeded first.
     */
    private String walletBalance;

    @Override
    protected BasePresenter createPresenter() {
        // Goes through the protected factory below, so a subclass can supply a different
        // PaymentPresenter.
        return newPaymentPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        // Views must be bound before initViews, which writes to them straight away.
        ButterKnife.bind(this);

        initViews();
    }


    protected PaymentPresenter newPaymentPresenter() {
        return new PaymentPresenter();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.txt_coupon, R.id.txt_remarks, R.id.radio_wechat_pay, R.id.radio_ali_pay, R.id.radio_wallet_pay, R.id.txt_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.txt_coupon:
                break;
            case R.id.txt_remarks:
                Intent intent = new Intent(this, RemarkActivity.class);
                intent.putExtra("remark", txtRemarks.getText().toString().trim());
                // Request code 1 is the one onActivityResult matches to read the edited remark
                // back.
                startActivityForResult(intent, 1);
                break;
            case R.id.radio_wechat_pay:
                selectPayment(PAYMENT.WECHAT);
                break;
            case R.id.radio_ali_pay:
                selectPayment(PAYMENT.ALI);
                break;
            case R.id.radio_wallet_pay:
                selectPayment(PAYMENT.WALLET);
                break;
            case R.id.txt_pay:
                Map<String, String> map = new HashMap<>();
                map.put("type", "OrderPay");
                MobclickAgent.onEvent(this, "OrderPay", map);

                // Expand-example purchases have no order to upload or save, so they go straight to
                // payment.
                if (type.equals(Type.EXPAND_EXAMPLE.name())) {
                    payOrder();
                } else {
                    submitOrder();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveOrderResult(boolean result, String message, JSONObject object) {
        Logger.debug(TAG, "onSaveOrderResult: result:" + result + " message:" + message + "object:" + (object != null ? object.toString() : "null"));
        // Marking SAVED makes a later pay tap skip straight to payOrder and makes the back button
        // ask before leaving.
        if (result) {
            //保存成功，进入支付步骤
            setStep(STEP.SAVED);
            payOrder();
        } else {
            ToastUtils.showToast(this, message);
        }
    }

    @Override
    protected void onPayCallback(boolean status) {
        // Gateway callbacks pass no message, so a failure here finishes the screen without a
        // toast.
        super.onPayCallback(status);
        handlePayResult(status, null);
    }

    @Override
    protected void onPayStateChanged(boolean result) {
        super.onPayStateChanged(result);
        handlePayResult(result, null);
    }

    @Override
    public void onWalletPayResult(boolean result, String message, JSONObject object) {
        ((PaymentPresenter) presenter).setProgressVisibility(View.GONE, null);

        Logger.debug(TAG, "onWalletPayResult: result:" + result + " message:" + message + "object:" + ((object != null) ? object.toString() : " null"));
        // Only this path forwards the server message, which handlePayResult shows as a toast on
        // failure.
        handlePayResult(result, message);
    }

    @Override
    public void onQueryWalletBalanceResult(boolean result, String message, String balance) {
        Logger.debug(TAG, "onQueryWalletBalanceResult: " + result + " message:" + message + " balance:" + balance);
        ((PaymentPresenter) presenter).setProgressVisibility(View.GONE, null);

        if (result) {
            walletBalance = balance;
            txtWalletBalance.setText(walletBalance);
            // A balance below the price greys out and disables the wallet option; for example,
            // balance "3.50" against price "5.00" disables it. The selected channel is not changed
            // here.
            if (Float.valueOf(walletBalance) < Float.valueOf(price)) {
                layoutWalletPay.setBackgroundColor(getResources().getColor(R.color.gray_very_light));
                radioWalletPay.setEnabled(false);
            }
        } else {
            // A failed query also disables the wallet option, so walletBalance stays unset on this
            // path.
            ToastUtils.showToast(this, message);
            layoutWalletPay.setBackgroundColor(getResources().getColor(R.color.gray_very_light));
            radioWalletPay.setEnabled(false);
        }
    }

    @Override
    public void onUploadFileToServerResult(boolean result, String message, JSONObject object) {
        Logger.debug(TAG, "onUploadFileToServerResult: result:" + result + " message:" + message + "object:" + ((object != null) ? object.toString() : " null"));


        if (result) {
            setStep(STEP.UPLOADED);
            try {
                // A missing "fileName" key throws JSONException, which is caught below and hides
                // the progress.
                fileName = object.getString("fileName");
                //语音和图片上传成功后按服务器返回的文件名重命名本地文件
                moveUploadedFile(type, fileUrl, fileName);
                ((PaymentPresenter) presenter).saveOrder(text, price, imageRow, voiceLength, remark,
                        conversationId, fileName, userId, language, type, orderId, chatTime);
            } catch (JSONException e) {
                ((PaymentPresenter) presenter).setProgressVisibility(View.GONE, null);
                e.printStackTrace();
                ToastUtils.showToast(this, e.getMessage());
            }
        } else {
            ((PaymentPresenter) presenter).setProgressVisibility(View.GONE, null);
            ToastUtils.showToast(this, "Upload File Fail.");
        }
    }

    @Override
    public void onExpandExamplePayResult(boolean result, String message, JSONObject object) {
        // A successful record is confirmed by a status query; onPayStatusResult then sets the
        // result and closes the screen.
        if (result) {
            ((PaymentPresenter) presenter).queryPayStatus("1");
        } else {
            ToastUtils.showToast(this, getString(R.string.dict_expand_example_pay_fail));
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onPayStatusResult(boolean result, String message, String status) {
        if (result) {
            // Only the status "1" counts as paid; any other status or a failed query reports
            // RESULT_CANCELED.
            if (status.equals("1")) {
                ToastUtils.showToast(this, getString(R.string.dict_expand_example_pay_success));
                setResult(Activity.RESULT_OK);
            } else {
                ToastUtils.showToast(this, getString(R.string.dict_expand_example_pay_fail));
                setResult(Activity.RESULT_CANCELED);
            }
        } else {
            ToastUtils.showToast(this, getString(R.string.dict_expand_example_pay_fail));
            setResult(Activity.RESULT_CANCELED);
        }

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // The returned Intent is read only on RESULT_OK. The text shown here is what
                // submitOrder later reads as the remark for text, voice and image orders.
                if (resultCode == Activity.RESULT_OK) {
                    String rem = data.getStringExtra("remark");
                    txtRemarks.setText(rem);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A saved but unpaid order asks for confirmation before leaving; the negative button just
        // closes the dialog.
        if (step == STEP.SAVED) {
            new AlertDialogBuilder()
                    .setTitle(getString(R.string.common_tips))
                    .setMessage(getString(R.string.payment_order_discard_tips))
                    .setPositiveButton(getString(R.string.common_confirm), new AlertDialogBuilder.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            PaymentActivity.super.onBackPressed();
                        }
                    })
                    .setNegativeButton(getString(R.string.common_cancel), null)
                    .show(this, false);
        } else {
            super.onBackPressed();
        }
    }


    private void initViews() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        // Alipay is the default channel, chosen before any Intent data is read.
        selectPayment(PAYMENT.ALI);

        //接收参数
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        price = intent.getStringExtra("price");
        chatTime = intent.getStringExtra("chatTime");
        language = intent.getStringExtra("language");
        text = intent.getStringExtra("text");
        voiceLength = intent.getStringExtra("voiceLength");
        imageRow = intent.getStringExtra("imageRow");
        fileUrl = intent.getStringExtra("fileUrl");
        // The user id comes from the stored login info, not from the Intent.
        userId = NetworkUtils.getUserInfo(this).getUserId();
        orderId = intent.getStringExtra("orderId");
        conversationId = intent.getStringExtra("conversationId");
        chatTime = intent.getStringExtra("chatTime");

        //order detail
        txtPrice.setText(price);
        txtThirdPayPrice.setText(price);
        txtWalletPayPrice.setText(price);

        //订单创建来源
        if (TextUtils.isEmpty(orderId)) {
            setStep(STEP.CREATED);
            orderExists = false;
        } else {
            setStep(STEP.SAVED);
            orderExists = true;
            // Remarks cannot be edited for an existing text, voice or image order.
            if(type.equals(Type.TEXT.name()) || type.equals(Type.VOICE.name()) || type.equals(Type.IMAGE.name())){
                layout_remarks.setVisibility(View.GONE);
            }
        }
        //订单类型
        if (type.equals(Type.CHAT.name()) || type.equals(Type.EXPAND_EXAMPLE.name())) {
            layout_remarks.setVisibility(View.GONE);
        }


        ((PaymentPresenter) presenter).queryWalletBalance();
        ((PaymentPresenter) presenter).setProgressVisibility(View.VISIBLE, getString(R.string.common_loading));
    }


    /**
     * Stores the channel that payOrder will use and checks only the matching radio, unchecking the
     * other two.
     */
    private void selectPayment(PAYMENT payment) {
        this.payment = payment;
        switch (this.payment) {
            case WECHAT:
                radioWechatPay.setChecked(true);
                radioAliPay.setChecked(false);
                radioWalletPay.setChecked(false);
                break;
            case ALI:
                radioAliPay.setChecked(true);
                radioWechatPay.setChecked(false);
                radioWalletPay.setChecked(false);
                break;
            case WALLET:
                radioWalletPay.setChecked(true);
                radioWechatPay.setChecked(false);
                radioAliPay.setChecked(false);
                break;
            default:
                break;
        }
    }

    private void setStep(STEP step) {
        this.step = step;
    }

    private void submitOrder() {
        ((PaymentPresenter) presenter).setProgressVisibility(View.VISIBLE, getString(R.string.payment_paying));

        // A new order id is created only at CREATED; retries from later steps reuse the same id.
        if (step == STEP.CREATED) {
            orderId = ToastUtils.createOrderId();
            if (type.equals(Type.CHAT.name())) {
                remark = null;
                Map<String, Object> attributes = new HashMap<>();
                // The order id is stored as the "oid" attribute of the new conversation.
                attributes.put("oid", orderId);

                AVIMClient client = LCChatKit.getInstance().getClient();
                if (client != null) {
                    client.createConversation(Arrays.asList(""), "", attributes, false, false, new AVIMConversationCreatedCallback() {
                        @Override
                        public void done(AVIMConversation conversation, AVIMException e) {
                            if (e != null) {
                                Logger.debug(TAG, "create Conversation fail:" + e.getMessage());
                                ((PaymentPresenter) presenter).setProgressVisibility(View.GONE, null);
                                new AlertDialogBuilder().setTitle(getString(R.string.common_tips)).setMessage(getString(R.string.payment_client_null_tips))
                                        .setPositiveButton(getString(R.string.common_ok), null).show(PaymentActivity.this, true);
                            } else {
                                // Chat orders upload nothing, so fileName goes to saveOrder as it
                                // stands, normally null.
                                conversationId = conversation.getConversationId();
                                ((PaymentPresenter) presenter).saveOrder(text, price, imageRow, voiceLength, remark,
                                        conversationId, fileName, userId, language, type, orderId, chatTime);
                            }
                        }
                    });
                } else {
                    // Without a logged-in IM client the chat order cannot start, so the progress
                    // is hidden and a dialog explains why.
                    Logger.debug(TAG, "create Conversation fail,can't get the AVIMClient.");
                    ((PaymentPresenter) presenter).setProgressVisibility(View.GONE, null);
                    new AlertDialogBuilder().setTitle(getString(R.string.common_tips)).setMessage(getString(R.string.payment_client_null_tips))
                            .setPositiveButton(getString(R.string.common_ok), null).show(this, true);
                }
            } else {
                remark = txtRemarks.getText().toString().trim();
                conversationId = null;
                // Text orders save at once. Voice and image orders upload first, and
                // onUploadFileToServerResult continues with the save.
                if (type.equals(Type.TEXT.name())) {
                    ((PaymentPresenter) presenter).saveOrder(text, price, imageRow, voiceLength,
                            remark, conversationId, fileName, userId, language, type, orderId, chatTime);
                } else {
                    ((PaymentPresenter) presenter).uploadFileToServer(fileUrl);
                }
            }
        } else if (step == STEP.UPLOADED) {
            ((PaymentPresenter) presenter).saveOrder(text, price, imageRow, voiceLength, remark,
                    conversationId, fileName, userId, language, type, orderId, chatTime);
        } else if (step == STEP.SAVED) {
            payOrder();
        }
    }

    /**
     * Renames the local voice or image file to the name the server assigned, so the local copy
     * matches what the server stores.
     */
    private void moveUploadedFile(String type, String fileUrl, String fileName){
        File file = new File(fileUrl);
        // Nothing is done when the source path is missing or is a directory.
        if(!file.exists() || file.isDirectory())
            return;

        File fileDir;
        if(type.equals(Type.VOICE.name())){
            fileDir = new File(FileUtils.getVoiceDir(this), fileName);
        } else {
            fileDir = new File(FileUtils.getImageDir(this), fileName);
        }

        // An existing file with the target name is left as it is and nothing is overwritten.
        if(fileDir.exists())
            return;

        try {
            //仅在同一目录下重命名
            if(file.getParent().equals(fileDir.getParent())){
                file.renameTo(fileDir);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "renameUploadedFile: " + e.getMessage());
        }
    }

    private void payOrder() {
        // Expand-example payments bypass submitOrder, so the progress is shown here and each call
        // makes a fresh order id.
        if (type.equals(Type.EXPAND_EXAMPLE.name())) {
            ((PaymentPresenter) presenter).setProgressVisibility(View.VISIBLE, getString(R.string.payment_paying));
            orderId = ToastUtils.createExpandExampleOrderId();
        }
        switch (payment) {
            case WECHAT:
                // The order id is stored in the shared payment manager before the presenter starts
                // the payment.
                WXPayManager.getInstance().setOrderId(orderId);
                ((PaymentPresenter) presenter).wechatPay(orderId, price);
                break;
            case ALI:
                ((PaymentPresenter) presenter).aliPay(orderId, price);
                break;
            case WALLET:
                ((PaymentPresenter) presenter).walletPay(orderId, price);
                break;
            default:
                break;
        }
    }

    private void sendOrderNotification(String orderId, String orderType, String receiveId) {
        Map<String, Object> msg = new HashMap<>();
        String alert = "有新的求翻译订单";
        // Text, voice and image orders share the default alert text, and chat orders replace it
        // with their own. Any other type sends no orderId.
        switch (orderType) {
            case "TEXT"://文本订单的推送跟语音、图片订单的推送相同
            case "VOICE":
            case "IMAGE":
                msg.put("orderId", orderId);
                break;
            case "CHAT":
                alert = "有新的在线陪翻订单";
                msg.put("orderId", orderId);
                break;
            default:
                break;
        }
        msg.put("title", alert);
        msg.put("alert", alert);
        msg.put("orderType", orderType);
        // handlePayResult passes the language value as receiveId, so the push goes to whatever
        // target PushTarget builds from it.
        PushSender.send(PushTarget.create(this, receiveId), msg);
    }

    private void handlePayResult(boolean result, String message) {
        if (result) {
            setStep(STEP.PAID);

            // This local int hides the field of the same name, so the string is read as this.type.
            int type = 0;
            switch (this.type) {
                case "TEXT":
                    type = 0;
                    break;
                case "VOICE":
                    type = 1;
                    break;
                case "IMAGE":
                    type = 2;
                    break;
                case "CHAT":
                    type = 3;
                    break;
                case "EXPAND_EXAMPLE":
                    type = 4;
                    break;
                default:
                    type = -1;
                    break;
            }
            switch (type) {
                case 0:
                case 1:
                case 2:
                    // RESULT_OK is set only for orders that existed before this screen opened; a
                    // new order finishes with the platform default, RESULT_CANCELED.
                    if (orderExists) {
                        setResult(Activity.RESULT_OK);
                    }

                    sendOrderNotification(orderId, this.type, language);
                    ToastUtils.showToast(this, getString(R.string.payment_success));
                    finish();
                    break;
                case 3:
                    if (orderExists) {
                        setResult(Activity.RESULT_OK);
                    }
                    // The chat screen is opened with the order id and the conversation created in
                    // submitOrder.
                    Intent intent = new Intent(this, LCIMConversationActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra(LCIMConstants.CONVERSATION_ID, conversationId);
                    startActivity(intent);

                    sendOrderNotification(orderId, this.type, language);
                    ToastUtils.showToast(this, getString(R.string.payment_success));
                    finish();
                    break;
                case 4:
                    //词库扩充付费项目
                    double balance = Double.valueOf(walletBalance) - Double.valueOf(price);
                    ((PaymentPresenter) presenter).expandExamplePay(walletBalance, String.valueOf(balance), price, "Expand Example Pay");
                    break;
                default:
                    break;
            }
        } else {
            // Gateway failures come with a null message and show no toast; wallet failures show
            // the server message.
            if (message != null) {
                ToastUtils.showToast(this, message);
            }
            // Both conditions can set the same cancel code, and the screen closes on every
            // failure.
            if (this.type.equals(Type.EXPAND_EXAMPLE.name())) {
                setResult(Activity.RESULT_CANCELED);
            }
            if (orderExists) {
                setResult(RESULT_CANCELED);
            }

            finish();
        }
    }


}
