/*
 * Sends the login request and passes its outcome to the view, hiding the progress dialog first.
 * Success is reported only when the server says so and the data is a JSONObject. Anything else
 * becomes a failure with a null user and the server's message.
 */
package com.valnotra.lxclouddict.logic.login;

import android.view.View;

import com.valnotra.lxclouddict.base.BasePresenter;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends account and (already encrypted) password to "user/login".
 */
public class LoginPresenter extends BasePresenter<LoginContract.LoginView> {

    public void setLoadingVisibility(int visibility, String message) {
        // Calls the view only while one is attached.
        if (isViewAttached()) {
            getView().showProgressDialog(visibility, message);
        }
    }

    public void login(String account, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("username", account);
        params.put("password", password);
        post("user/login", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                // The dialog is hidden on every answer, before the result is handled.
                setLoadingVisibility(View.GONE, null);
                // A success without a JSONObject, null included, is reported as a failure.
                if (success && data instanceof JSONObject) {
                    getView().onLoginResult(true, message, (JSONObject) data);
                } else {
                    getView().onLoginResult(false, message, null);
                }
            }
        });
    }
}
