/*
 * Sets the new password at the end of either retrieval path. resetPassword posts the account, the
 * email or phone whose code was checked, along with the password encrypted by PasswordUtils. The
 * server's verdict then goes to the view.
 */
package com.valnotra.lxclouddict.logic.retrievepassword.reset;

import com.valnotra.lxclouddict.base.BasePresenter;
import com.valnotra.lxclouddict.utils.crypto.PasswordUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the email or phone whose reset code was checked, with the new password encrypted, to
 * "user/resetPassword".
 */
public class ResetPasswordPresenter extends BasePresenter<ResetPasswordContract.ResetPasswordView> {

    public void showProgress(int visibility, String message) {
        if (isViewAttached()) {
            getView().showProgressDialog(visibility, message);
        }
    }

    public void resetPassword(String account, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", PasswordUtils.encrypt(password));
        post("user/resetPassword", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                // The message reaches the view unchanged; what follows a success is up to the
                // view.
                getView().onResetResult(success, message);
            }
        });
    }
}
