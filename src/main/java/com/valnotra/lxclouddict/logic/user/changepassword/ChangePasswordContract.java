package com.valnotra.lxclouddict.logic.user.changepassword;

import com.valnotra.lxclouddict.base.MvpView;

import org.json.JSONObject;

/**
 * Password change screen and its presenter.
 */
public interface ChangePasswordContract {

    interface ChangePasswordView extends MvpView {
        /**
         * token is the server's data object ({"token": ...}) on success, null otherwise.
         */
        void onChangePasswordResult(boolean isSuccess, String msg, JSONObject token);
    }
}
