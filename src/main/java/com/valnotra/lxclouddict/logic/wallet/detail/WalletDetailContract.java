/*
 * Declares the callback through which the wallet record list reaches its screen.
 */
package com.valnotra.lxclouddict.logic.wallet.detail;

import com.valnotra.lxclouddict.base.MvpView;

import java.util.List;

/**
 * Paged list of wallet records.
 */
public interface WalletDetailContract {

    interface WalletDetailView extends MvpView {
        void onRecordsLoaded(boolean success, String message, List<WalletRecord> list);
    }
}
