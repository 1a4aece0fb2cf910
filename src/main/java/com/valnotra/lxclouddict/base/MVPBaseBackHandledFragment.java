/*
 * Base fragment for MVP screens that also take part in back-press handling. onCreate builds the
 * presenter through the subclass's createPresenter and attaches this fragment as its view, and
 * onDestroy detaches it, so the presenter can reach the view only between those two callbacks.
 * While attached, the presenter drives the UI through the MvpView methods here: a progress dialog
 * kept in a field, a throwaway loading dialog, a load-failure notice, and two login prompts that
 * open LoginActivity. The multi-login prompt also clears stored login info, whichever button is
 * pressed.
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

public abstract class MVPBaseBackHandledFragment<V extends MvpView, P extends BasePresenter<V>> extends BaseBackHandledFragment
        implements MvpView {

    /**
     * Assigned in onCreate, so it is null in constructors and field initializers of subclasses.
     */
    protected P presenter;
    /**
     * Remembers the dialog opened by the last VISIBLE call so that a later hide call can dismiss
     * it; each new VISIBLE call overwrites the reference.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        // The cast is unchecked and relies on the concrete subclass implementing the V type its
        // presenter expects.
        presenter.attachView((V) this);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Detaching here ends the presenter's link to this fragment once the fragment itself is
        // destroyed.
        presenter.detachView();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Any value other than View.VISIBLE, such as GONE or INVISIBLE, hides the dialog; message is
     * used only when showing.
     */
    @Override public void showProgressDialog(int visibility, final String message) {
        if (visibility == View.VISIBLE) {
            progressDialog = ProgressDialog.show(getHostContext(), "", message);
            // The back key may cancel the dialog, but a tap outside it may not.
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
                        // Logout and clearing happen only when login info is stored; with nothing
                        // stored, OK just opens the login screen.
                        if (NetworkUtils.hasLoginInfo(getHostActivity())) {
                            ((EmindApplication) EmindApplication.getInstance()).logoutLeanCloud();
                            NetworkUtils.clearLoginInfo(EmindApplication.getInstance());
                        }
                        Intent intent = new Intent(getHostActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.common_cancel), new AlertDialogBuilder.OnCancelListener() {
                    // Cancel performs the same logout as OK but stays on the current screen
                    // instead of opening LoginActivity.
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
        // A new LoadingDialog is made on each call and no reference is kept, unlike the progress
        // dialog above.
        new LoadingDialog().show(getHostContext());
    }

    /**
     * Called once from onCreate; must return a non-null presenter because attachView is invoked on
     * it straight away.
     */
    protected abstract P createPresenter();
}
