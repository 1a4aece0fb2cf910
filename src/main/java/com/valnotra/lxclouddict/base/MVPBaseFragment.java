/*
 * Base fragment for MVP screens without back-press handling. onCreate obtains the presenter from
 * the subclass's createPresenter and attaches this fragment as its view; onDestroy detaches it, so
 * presenter callbacks into the view belong between those two lifecycle points. The presenter then
 * uses the MvpView methods implemented here to show or hide a progress dialog held in a field,
 * show a loading dialog, report a failed load, or prompt for login. The multi-login prompt logs
 * out and clears stored login info on both of its buttons, and OK additionally opens
 * LoginActivity.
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
import com.valnotra.lxclouddict.utils.dialog.LoadingDialog;
import com.valnotra.lxclouddict.utils.NetworkUtils;

public abstract class MVPBaseFragment<V extends MvpView, P extends BasePresenter<V>> extends LogicBaseFragment
        implements MvpView {

    /**
     * Null until onCreate runs; subclasses must not use it earlier, for example from their
     * constructor.
     */
    protected P presenter;
    /**
     * Only the most recently shown progress dialog is tracked, since each VISIBLE call replaces
     * this reference.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        // The unchecked cast assumes the subclass itself implements the V its presenter is typed
        // for.
        presenter.attachView((V) this);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // The presenter is released from this fragment after the superclass teardown.
        presenter.detachView();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * View.VISIBLE opens a new dialog with an empty title; every other visibility value dismisses
     * the stored one if present.
     */
    @Override public void showProgressDialog(int visibility, final String message) {
        if (visibility == View.VISIBLE) {
            progressDialog = ProgressDialog.show(getHostContext(), "", message);
            // Cancellable with the back key, but not by touching outside the dialog.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    @Override public void showLoginRequiredDialog() {
        new AlertDialogBuilder().setTitle(getString(R.string.common_tips))
                .setMessage(getString(R.string.login_require_tips))
                .setPositiveButton(getString(R.string.common_ok), new AlertDialogBuilder.OnConfirmListener() {
                    @Override public void onConfirm() {
                        Intent intent = new Intent(getHostActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.common_cancel), (AlertDialogBuilder.OnCancelListener) null)
                .show(getHostActivity(), false);
    }

    @Override public void showMultiLoginDialog() {
        new AlertDialogBuilder().setTitle(getString(R.string.common_tips))
                .setMessage(getString(R.string.login_multi_login))
                .setPositiveButton(getString(R.string.common_ok), new AlertDialogBuilder.OnConfirmListener() {
                    @Override public void onConfirm() {
                        // Stored credentials are cleared only if present; the login screen opens
                        // in either case.
                        if (NetworkUtils.hasLoginInfo(getHostActivity())) {
                            ((EmindApplication) EmindApplication.getInstance()).logoutLeanCloud();
                            NetworkUtils.clearLoginInfo(EmindApplication.getInstance());
                        }
                        Intent intent = new Intent(getHostActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.common_cancel), new AlertDialogBuilder.OnCancelListener() {
                    // Dismissing with cancel still logs out and clears login info, but does not
                    // navigate.
                    @Override public void onCancel() {
                        if (NetworkUtils.hasLoginInfo(getHostActivity())) {
                            ((EmindApplication) EmindApplication.getInstance()).logoutLeanCloud();
                            NetworkUtils.clearLoginInfo(EmindApplication.getInstance());
                        }
                    }
                }).show(getHostActivity(), false);
    }

    @Override public void showLoadFailedDialog() {
        new AlertDialogBuilder().setTitle(getString(R.string.common_tips))
                .setMessage(getString(R.string.common_loading_fail))
                .setPositiveButton(getString(R.string.common_ok), (AlertDialogBuilder.OnConfirmListener) null)
                .show(getHostActivity(), true);
    }

    @Override public void showLoading() {
        // Each call creates a separate LoadingDialog without keeping it, so nothing here hides it
        // again.
        new LoadingDialog().show(getHostContext());
    }

    /**
     * Invoked once per onCreate; the result must be non-null since attachView is called on it
     * right after.
     */
    protected abstract P createPresenter();
}
