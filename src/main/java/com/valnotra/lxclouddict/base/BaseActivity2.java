/*
 * Gives each screen a presenter for its whole life and implements the MvpView dialogs that
 * presenter may ask for. onCreate builds the presenter through the subclass's createPresenter and
 * attaches this screen. onDestroy detaches it, so the presenter's answers reach the screen only
 * between those two calls. The progress dialog is the one piece of state kept here, shared by the
 * show and hide calls of showProgressDialog.
 */
package com.valnotra.lxclouddict.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rallavo.common.widget.AlertDialogBuilder;
import com.valnotra.lxclouddict.EmindApplication;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.logic.login.LoginActivity;
import com.valnotra.lxclouddict.utils.NetworkUtils;
import com.valnotra.lxclouddict.utils.dialog.LoadingDialog;

/**
 * Activity base for screens with a presenter: the presenter is created and attached in onCreate
 * and detached in onDestroy; the dialogs a presenter may ask for are the same as in
 * MVPBaseFragment.
 */
public abstract class BaseActivity2<P extends BasePresenter> extends BaseActivity implements MvpView {

    /**
     * Null until onCreate has called createPresenter, so any code that runs inside super.onCreate
     * still sees it unset.
     */
    protected P presenter;
    /**
     * Holds only the most recently shown dialog; a hide call dismisses that one.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        // Attached right after creation, so BasePresenter.deliver finds a view for any answer from
        // then on.
        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, answers still in flight are dropped, because deliver checks isViewAttached
        // on the main thread before using the view.
        presenter.detachView();
    }

    @Override
    public void showProgressDialog(int visibility, String message) {
        // Only View.VISIBLE shows the dialog; any other value, such as GONE or INVISIBLE, hides
        // it. A hide call with no dialog shown yet does nothing.
        if (visibility == View.VISIBLE) {
            progressDialog = ProgressDialog.show(this, "", message);
            // The back key may cancel the dialog, but a touch outside it does not.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showLoginRequiredDialog() {
        new AlertDialogBuilder().setTitle(getString(R.string.common_tips))
                .setMessage(getString(R.string.login_require_tips))
                .setPositiveButton(getString(R.string.common_ok), new AlertDialogBuilder.OnConfirmListener() {
                    @Override public void onConfirm() {
                        // OK opens the login screen; the cancel button is given no listener.
                        startActivity(new Intent(BaseActivity2.this, LoginActivity.class));
                    }
                })
                .setNegativeButton(getString(R.string.common_cancel), (AlertDialogBuilder.OnCancelListener) null)
                .show(this, false);
    }

    /** Both choices clear any stored login; only OK then opens LoginActivity. */
    @Override
    public void showMultiLoginDialog() {
        new AlertDialogBuilder().setTitle(getString(R.string.common_tips))
                .setMessage(getString(R.string.login_multi_login))
                .setPositiveButton(getString(R.string.common_ok), new AlertDialogBuilder.OnConfirmListener() {
                    @Override public void onConfirm() {
                        // The stored login is cleared before LoginActivity starts, so the login
                        // screen opens with no login kept.
                        logout();
                        startActivity(new Intent(BaseActivity2.this, LoginActivity.class));
                    }
                })
                .setNegativeButton(getString(R.string.common_cancel), new AlertDialogBuilder.OnCancelListener() {
                    @Override public void onCancel() {
                        logout();
                    }
                }).show(this, false);
    }

    private void logout() {
        // Works only while a login is stored: it leaves LeanCloud, then clears the stored info. A
        // second call does nothing, so both buttons can call it.
        if (NetworkUtils.hasLoginInfo(this)) {
            ((EmindApplication) EmindApplication.getInstance()).logoutLeanCloud();
            NetworkUtils.clearLoginInfo(EmindApplication.getInstance());
        }
    }

    @Override
    public void showLoadFailedDialog() {
        new AlertDialogBuilder().setTitle(getString(R.string.common_tips))
                .setMessage(getString(R.string.common_loading_fail))
                .setPositiveButton(getString(R.string.common_ok), (AlertDialogBuilder.OnConfirmListener) null)
                .show(this, true);
    }

    @Override
    public void showLoading() {
        // Each call makes a new LoadingDialog; nothing here keeps it for a later hide.
        new LoadingDialog().show(this);
    }

    /** Alipay's answer for a payment made from this screen; screens that pay override it. */
    protected void onPayCallback(boolean status) {
    }

    /** WeChat pay's answer for a payment made from this screen; screens that pay override it. */
    protected void onPayStateChanged(boolean result) {
    }

    /**
     * Called once in each onCreate, before attachView. It must not return null, because onCreate
     * and onDestroy use the result without a check.
     */
    protected abstract P createPresenter();
}
