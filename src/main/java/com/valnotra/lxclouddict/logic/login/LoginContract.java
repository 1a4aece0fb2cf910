package com.valnotra.lxclouddict.logic.login;

import com.valnotra.lxclouddict.base.MvpView;

import org.json.JSONObject;

/**
 * Log-in screen and its presenter.
 */
public interface LoginContract {

    interface LoginView extends MvpView {
        /**
         * user is the server's user object (token, userId, username, nickname, phone, email) on
         * success, null otherwise.
         */
        void onLoginResult(boolean success, String message, JSONObject user);
    }
}
