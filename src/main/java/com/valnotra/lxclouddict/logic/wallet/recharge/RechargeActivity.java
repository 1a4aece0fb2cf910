/*
 * Lets the user type a top-up amount, pick one of two payment channels and start a recharge.
 * Clicking the recharge button sends the trimmed amount to the presenter and logs an analytics
 * event. The presenter answers through onRechargeResult, which on success hands the returned pay
 * info to pay(). pay() then routes on the payment field, so whichever channel is selected when the
 * result arrives decides which presenter method runs. A text watcher disables the button while the
 * input is blank or whitespace and enables it otherwise.
 */
package com.valnotra.lxclouddict.logic.wallet.recharge;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BasePresenter;
import com.valnotra.lxclouddict.base.BaseActivity2;
import com.valnotra.lxclouddict.logic.wallet.recharge.contract.RechargeView;
import com.valnotra.lxclouddict.utils.ToastUtils;
import com.valnotra.lxclouddict.wxapi.WXPayManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class RechargeActivity extends BaseActivity2 implements RechargeView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txt_recharge_input)
    EditText txtRechargeInput;
    @BindView(R.id.radio_ali_pay)
    RadioButton radioAliPay;
    @BindView(R.id.radio_wechat_pay)
    RadioButton radioWechatPay;
    @BindView(R.id.txt_recharge)
    TextView txtRecharge;

    /**
     * The two payment channels; pay() switches on this value to pick the presenter call.
     */
    private enum PAYMENT {
        WECHAT,
        ALI
    }

    /**
     * Current channel, set only through selectPayment; initView sets it to ALI, so it is non-null
     * before any click can reach pay().
     */
    private PAYMENT payment;
    /**
     * Trimmed amount captured at the last recharge click; pay() sends this stored value, so later
     * edits to the input do not change the amount paid for the pay info already received.
     */
    private String rechargeAmount;

    /**
     * Delegates to newPresenter so a subclass can supply its own presenter; the casts of presenter
     * in this class require it to be a RechargePresenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // Binding must come after setContentView so the annotated views exist, and before
        // initView, which uses the toolbar, radio buttons and input.
        ButterKnife.bind(this);
        initView();
    }

    protected RechargePresenter newPresenter() {
        return new RechargePresenter();
    }

    private void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Sets both the field and the radio states, so the UI and the field agree from the start.
        selectPayment(PAYMENT.ALI);

        txtRechargeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty, matching the trim applied before the
                // amount is sent: "  " disables the button, " 5 " enables it.
                if (s.toString().trim().isEmpty()) {
                    txtRecharge.setEnabled(false);
                } else {
                    txtRecharge.setEnabled(true);
                }
            }
        });
    }

    /**
     * Also bound to the recharge button; that button's listener calls onViewClicked(View) first
     * and this method second, so this runs after the recharge request has been issued.
     */
    @OnClick(R.id.txt_recharge)
    public void onViewClicked() {
        ToastUtils.cancel();
    }

    /**
     * Presenter callback: success passes the pay info on to the selected channel, failure shows
     * the message as a toast.
     */
    @Override
    public void onRechargeResult(boolean success, String msg, String payInfo) {
        if (success) {
            pay(payInfo);
        } else {
            ToastUtils.showToast(this, msg);
        }
    }

    @OnClick({R.id.radio_ali_pay, R.id.radio_wechat_pay, R.id.txt_recharge})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.radio_ali_pay:
                selectPayment(PAYMENT.ALI);
                break;
            case R.id.radio_wechat_pay:
                selectPayment(PAYMENT.WECHAT);
                break;
            case R.id.txt_recharge:
                // Clears any toast still on screen before a new request is sent.
                ToastUtils.cancel();
                rechargeAmount = txtRechargeInput.getText().toString().trim();
                ((RechargePresenter) presenter).recharge(rechargeAmount, rechargeAmount);

                // Analytics event tagged with a type key for the top-up action.
                Map<String, String> map = new HashMap<>();
                map.put("type", "TopUp");
                MobclickAgent.onEvent(this, "TopUp", map);
                break;
        }
    }

    /**
     * Checks one radio button and unchecks the other explicitly, keeping the two buttons mutually
     * exclusive and in step with the field.
     */
    private void selectPayment(PAYMENT payment) {
        this.payment = payment;
        switch (this.payment) {
            case ALI:
                radioAliPay.setChecked(true);
                radioWechatPay.setChecked(false);
                break;
            case WECHAT:
                radioWechatPay.setChecked(true);
                radioAliPay.setChecked(false);
                break;
        }
    }

    /**
     * The WECHAT path stores the pay info in the WXPayManager singleton before the presenter call
     * starts; the ALI path goes straight to the presenter.
     */
    private void pay(String payInfo) {
        switch (payment) {
            case ALI:
                ((RechargePresenter) presenter).aliPay(payInfo, rechargeAmount);
                break;
            case WECHAT:
                WXPayManager.getInstance().setPayInfo(payInfo);
                ((RechargePresenter) presenter).wechatPay(payInfo, rechargeAmount);
                break;
        }
    }
}
