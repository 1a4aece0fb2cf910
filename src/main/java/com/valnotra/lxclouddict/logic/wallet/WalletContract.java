package com.valnotra.lxclouddict.logic.wallet;

import com.valnotra.lxclouddict.base.MvpView;

import org.json.JSONObject;

/**
 * Wallet overview: balance and the cumulative totals.
 */
public interface WalletContract {

    interface WalletView extends MvpView {
        /**
         * data holds "balance".
         */
        void onBalanceLoaded(boolean success, String message, JSONObject data);

        /**
         * data holds "rechargeTotal" and "orderConsumeTotal".
         */
        void onSummaryLoaded(boolean success, String message, JSONObject data);
    }
}
