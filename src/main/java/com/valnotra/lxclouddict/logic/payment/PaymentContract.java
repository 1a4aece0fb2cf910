package com.valnotra.lxclouddict.logic.payment;

import com.valnotra.lxclouddict.base.MvpView;

import org.json.JSONObject;

/**
 * The payment screen: saving an order, uploading its file, the wallet and the payment answers.
 * Alipay and WeChat answers reach the screen through its onPayCallback and onPayStateChanged.
 */
public interface PaymentContract {

    interface PaymentView extends MvpView {
        /** object is the saved order. */
        void onSaveOrderResult(boolean result, String message, JSONObject object);

        void onWalletPayResult(boolean result, String message, JSONObject object);

        /** balance is the wallet's balance as a number in text, e.g. "12.50". */
        void onQueryWalletBalanceResult(boolean result, String message, String balance);

        /** object holds "fileName", the name the server keeps the file under. */
        void onUploadFileToServerResult(boolean result, String message, JSONObject object);

        void onExpandExamplePayResult(boolean result, String message, JSONObject object);

        /** status is "1" when paid, "0" when not. */
        void onPayStatusResult(boolean result, String message, String status);
    }
}
