/*
 * Shows the wallet screen, with the account balance and running totals of top-ups and spending,
 * under a title bar sized to the app bar. Each time the view is created or shown again, initData
 * resizes the bar and starts two independent POST requests. One fills the balance and the other
 * fills the two totals, and each request updates only its own text views when the reply's status
 * is 0. Taps open the wallet detail or the top-up fragment, or pop back.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.fragment.manager.CoreAnim;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.MyAsyncTaskGen;
import com.rallavo.emim.util.MyAsyncTaskHandlerGen;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SlidingWalletFragment extends BaseFragment implements View.OnClickListener {


    private TextView cumulative_consumption;
    private TextView cumulative_topup;
    private RelativeLayout ll_fragment_title;
    private TextView account_balance;
    private double balance;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.wallet_fragment_layout, container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initData();
        }
    }

    private void initData() {
        ViewGroup.LayoutParams layoutParams = ll_fragment_title.getLayoutParams();
        // Same title-bar sizing as the profile screen: full app bar height from KitKat on, and 28
        // dp less below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.height = CommonUtil.getAppBarHeight(getContext());
        } else {
            layoutParams.height = CommonUtil.getAppBarHeight(getContext()) - CommonUtil.dip2px(28, getContext());
        }
        ll_fragment_title.setLayoutParams(layoutParams);
        // The two requests start back to back with no shared state, so they may finish in either
        // order.
        reloadUserBalance();
        reloadCoumulativeRecord();
    }

    private void initView(View view) {
        // Only money_detail, back and charge_money get listeners, which matches the three cases in
        // onClick.
        RelativeLayout money = ViewUtils.findView(view, R.id.money_detail);
        money.setOnClickListener(this);
        ll_fragment_title = ViewUtils.findView(view, R.id.ll_fragment_title);
        Button wallet_back = ViewUtils.findView(view, me.iwf.photopicker.R.id.back);
        wallet_back.setOnClickListener(this);
        TextView title = ViewUtils.findView(view, me.iwf.photopicker.R.id.title);
        title.setText(R.string.common_wallet);
        Button charge_money = ViewUtils.findView(view, R.id.charge_money);
        charge_money.setOnClickListener(this);
        account_balance = ViewUtils.findView(view, R.id.account_balance);
        cumulative_consumption = ViewUtils.findView(view, R.id.cumulative_consumption);
        cumulative_topup = ViewUtils.findView(view, R.id.cumulative_topup);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case me.iwf.photopicker.R.id.back:
                popToBack();
                break;
            case R.id.money_detail:
                startFragment("WalletDetailNewFragment", null, CoreAnim.none);
                break;
            case R.id.charge_money:
                startFragment("WalletMoneyPayFragment", null, CoreAnim.none);
                break;
        }
    }

    public void reloadUserBalance() {
        // Sends an empty parameter list, so the request carries no form fields from this class.
        List<NameValuePair> paramsList = new ArrayList<>();
        new MyAsyncTaskGen<>(getContext(), getString(R.string.common_loading_please_waiting),
                new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                    @Override
                    public HttpResult executeTask(
                            List<NameValuePair>... params) {
                        List<NameValuePair> paramsList = params[0];
                        HttpResult mHttpResult = null;
                        // Exceptions are dropped silently and leave the result null, which
                        // handleResult turns into a load-failure toast.
                        try {
                            mHttpResult =
                                    HttpRequestUtil.doPost(
                                            Var.USER_BALANCE_URL,
                                            paramsList);
                        } catch (Exception e) {
                        }
                        return mHttpResult;
                    }

                    @Override
                    public void handleResult(HttpResult result) {
                        if (null != result && result.isOK()) {

                            try {
                                // Uses org.json, so getString throws org.json's JSONException for
                                // a missing key, which is caught inside the case. A null object
                                // from parsing ends in a NullPointerException, caught by the outer
                                // multi-catch.
                                JSONObject jsonObject = CommonUtil.parseToJSONObj(result.getResult());
                                // Only status 0 updates the view. Any other status leaves the old
                                // text with no message.
                                switch (jsonObject.optInt("status")) {
                                    case 0:

                                        try {
                                            if (!CommonUtil.isStringEmpty(jsonObject.getString("balance"))) {
                                                // The value goes through Double.parseDouble and back
                                                // to text. For example, "12.50" parses to 12.5 and
                                                // shows as "￥ 12.5", so trailing zeros are not kept.
                                                account_balance.setText("￥ " + Double.parseDouble(jsonObject.getString("balance")));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                }
                            } catch (com.alibaba.fastjson.JSONException | NullPointerException e) {
                                e.printStackTrace();
                            }
                        } else {
                            CommonUtil.showToast(getContext(), getString(R.string.common_loading_fail));
                        }
                    }
                }).execute(paramsList);
    }

    /**
     * Fetches cumulative top-up and spending totals. Like reloadUserBalance, it sends no
     * parameters and shows the please-wait message while loading.
     */
    private void reloadCoumulativeRecord() {

        List<NameValuePair> paramsList = new ArrayList<>();
        new MyAsyncTaskGen<>(getContext(), getString(R.string.common_loading_please_waiting),
                new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> paramsList = params[0];
                HttpResult mHttpResult = null;
                try {
                    mHttpResult = HttpRequestUtil.doPost(
                            Var.COUSUMPTION_RECHARGE_URL,
                            paramsList);

                } catch (Exception e) {
                }
                // Logs the HttpResult object itself, which may be null when the request threw.
                Log.v("SlidingMoneyActivity", "result" + mHttpResult);
                return mHttpResult;
            }

            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void handleResult(HttpResult result) {
                if (null != result && result.isOK()) {

                    try {
                        JSONObject jsonObject = CommonUtil.parseToJSONObj(result.getResult());
                        switch (jsonObject.optInt("status")) {
                            case 0: {
                                try {
                                    // Each total is set only when its own string is non-empty. A
                                    // missing key, though, throws before any later field is read,
                                    // so a missing rechargeTotal also skips orderConsumeTotal.
                                    if (!CommonUtil.isStringEmpty(jsonObject.getString("rechargeTotal"))) {
                                        cumulative_topup.setText("￥ " + Double.parseDouble(jsonObject.getString("rechargeTotal")));
                                    }
                                    if (!CommonUtil.isStringEmpty(jsonObject.getString("orderConsumeTotal"))) {
                                        // Formatted like the balance. For example, "300" shows as
                                        // "￥ 300.0".
                                        cumulative_consumption.setText("￥ " + Double.parseDouble(jsonObject.getString("orderConsumeTotal")));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        }
                    } catch (com.alibaba.fastjson.JSONException | NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null or failed result shows a toast and leaves both totals unchanged.
                    CommonUtil.showToast(getContext(), getString(R.string.common_loading_fail));
                }
            }
        }).execute(paramsList);
    }
}
