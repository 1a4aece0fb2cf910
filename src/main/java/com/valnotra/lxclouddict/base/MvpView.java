package com.valnotra.lxclouddict.base;

/**
 * What every presenter may ask of its screen: progress, the login dialogs, the load-failed
 * dialog and the loading dialog.
 */
public interface MvpView {
    void showProgressDialog(int visibility, String message);

    void showLoginRequiredDialog();

    void showMultiLoginDialog();

    void showLoadFailedDialog();

    void showLoading();
}
