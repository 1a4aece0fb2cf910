/*
 * Fetches two wallet figures with separate requests that carry no parameters of their own.
 * loadBalance and loadTotals each hand the server's answer to their own view callback, and neither
 * depends on the other.
 */
package com.valnotra.lxclouddict.logic.wallet;

import com.valnotra.lxclouddict.base.BasePresenter;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Loads the balance ("wallet/balance") and the totals ("wallet/summary") of the logged-in user.
 */
public class WalletPresenter extends BasePresenter<WalletContract.WalletView> {

    public void setProgressVisibility(int visibility, String message) {
        if (isViewAttached()) {
            getView().showProgressDialog(visibility, message);
        }
    }

    public void loadBalance() {
        post("wallet/balance", new HashMap<String, String>(), new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                // An answer that is not an object becomes an empty JSONObject. The view can then
                // read fields with the opt methods and needs no null check, even on failure.
                getView().onBalanceLoaded(success, message, data instanceof JSONObject ? (JSONObject) data : new JSONObject());
            }
        });
    }

    public void loadTotals() {
        post("wallet/summary", new HashMap<String, String>(), new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                getView().onSummaryLoaded(success, message, data instanceof JSONObject ? (JSONObject) data : new JSONObject());
            }
        });
    }
}
