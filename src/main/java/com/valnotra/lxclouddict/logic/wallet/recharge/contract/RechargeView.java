package com.valnotra.lxclouddict.logic.wallet.recharge.contract;

import com.valnotra.lxclouddict.base.MvpView;

/**
 * Recharge screen: told the outcome of the recharge order request.
 */
public interface RechargeView extends MvpView {

    /**
     * payInfo is the order string for the chosen payment provider.
     */
    void onRechargeResult(boolean success, String msg, String payInfo);
}
