/*
 * Changes the logged-in user's password: changePassword posts the current and the new password as
 * given and hands the server's result to the view.
 */
package com.valnotra.lxclouddict.logic.user.changepassword;

import com.valnotra.lxclouddict.base.BasePresenter;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the encrypted current and new password to "user/changePassword".
 */
public class ChangePasswordPresenter extends BasePresenter<ChangePasswordContract.ChangePasswordView> {

    public void setLoadingVisibility(int visibility, String message) {
        if (isViewAttached()) {
            getView().showProgressDialog(visibility, message);
        }
    }

    public void changePassword(String currentPassword, String newPassword) {
        Map<String, String> params = new HashMap<>();
        params.put("oldPassword", currentPassword);
        params.put("newPassword", newPassword);
        post("user/changePassword", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                // Any data that is not a JSONObject, a missing one included, becomes null. The
                // view must therefore handle a null token even when success is true.
                getView().onChangePasswordResult(success, message,
                        data instanceof JSONObject ? (JSONObject) data : null);
            }
        });
    }
}
