/*
 * Wallet summary screen that shows the balance, cumulative top-up and cumulative consumption, with
 * links to the recharge and transaction-detail screens. onCreate binds the views, and initViews
 * seeds each amount with 0.00. Every onResume asks the presenter for the balance and the totals
 * and shows a loading indicator. The presenter answers through onBalanceLoaded and
 * onSummaryLoaded, which parse amount strings from the JSON and overwrite the seeded text; only
 * onSummaryLoaded hides the indicator.
 */
package com.valnotra.lxclouddict.logic.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallavo.common.util.StringUtils;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BaseActivity2;
import com.valnotra.lxclouddict.base.BasePresenter;
import com.valnotra.lxclouddict.logic.wallet.detail.WalletDetailActivity;
import com.valnotra.lxclouddict.logic.wallet.recharge.RechargeActivity;
import com.valnotra.lxclouddict.utils.ToastUtils;

import org.json.JSONObject;

public class WalletActivity extends BaseActivity2 implements WalletContract.WalletView {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txt_wallet_balance)
    TextView txtWalletBalance;
    @BindView(R.id.txt_cumulative_consumption)
    TextView txtCumulativeConsumption;
    @BindView(R.id.txt_cumulative_topup)
    TextView txtCumulativeTopup;
    @BindView(R.id.txt_wallet_detail)
    TextView txtWalletDetail;
    @BindView(R.id.txt_topUp)
    TextView txtTopUp;

    /**
     * Delegates to createWalletPresenter, so the presenter is always a WalletPresenter, which
     * onResume and onSummaryLoaded rely on when they cast the presenter field.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createWalletPresenter();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout, and initViews uses them right after.
        ButterKnife.bind(this);
        initViews();
    }

    protected WalletPresenter createWalletPresenter() {
        return new WalletPresenter();
    }

    /**
     * Both clickable labels share this handler; the view id picks the screen to open, and any
     * other id does nothing.
     */
    @OnClick({R.id.txt_topUp, R.id.txt_wallet_detail})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.txt_topUp:
                startActivity(new Intent(WalletActivity.this, RechargeActivity.class));
                break;
            case R.id.txt_wallet_detail:
                startActivity(new Intent(WalletActivity.this, WalletDetailActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Loading here rather than in onCreate refreshes the figures each time the user comes
        // back, for example from the recharge screen.
        super.onResume();
        ((WalletPresenter) presenter).loadBalance();
        ((WalletPresenter) presenter).loadTotals();
        // 0 shows the progress indicator, 8 hides it
        ((WalletPresenter) presenter).setProgressVisibility(View.VISIBLE, getString(R.string.common_loading));
    }

    private void initViews() {
        //初始化actionbar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // These placeholders stay if a returned amount string is empty.
        txtWalletBalance.setText(getString(R.string.common_amount_num, "0.00"));
        txtCumulativeConsumption.setText(getString(R.string.common_amount_num, "0.00"));
        txtCumulativeTopup.setText(getString(R.string.common_amount_num, "0.00"));
    }

    @Override
    public void onBalanceLoaded(boolean success, String message, JSONObject data) {
        if (success) {
            try {
                // getString throws when the key is absent, which lands in the catch below and
                // shows the exception message as a toast.
                String money_str = data.getString("balance");
                if (!StringUtils.isEmpty(money_str)) {
                    // Parsing and re-printing changes the text: a balance of "12.50" is shown as
                    // 12.5, and a non-numeric value throws into the catch.
                    double money = Double.parseDouble(money_str);
                    txtWalletBalance.setText(getString(R.string.common_amount_num, String.valueOf(money)));
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(this, e.getMessage());
            }
        } else {
            ToastUtils.showToast(this, message);
        }
    }

    @Override
    public void onSummaryLoaded(boolean success, String message, JSONObject data) {
        ((WalletPresenter) presenter).setProgressVisibility(View.GONE, null);
        if (success) {
            try {
                String money_str = data.getString("rechargeTotal");
                if (!StringUtils.isEmpty(money_str)) {
                    double money = Double.parseDouble(money_str);
                    txtCumulativeTopup.setText(getString(R.string.common_amount_num, String.valueOf(money)));
                }

                // The totals are parsed separately, but an exception on rechargeTotal also skips
                // this one, because both share one try block.
                money_str = data.getString("orderConsumeTotal");
                if (!StringUtils.isEmpty(money_str)) {
                    double money = Double.parseDouble(money_str);
                    txtCumulativeConsumption.setText(getString(R.string.common_amount_num, String.valueOf(money)));
                }

            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(this, e.getMessage());
            }
        } else {
            ToastUtils.showToast(this, message);
        }
    }

}
