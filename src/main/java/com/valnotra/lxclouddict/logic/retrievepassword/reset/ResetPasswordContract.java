package com.valnotra.lxclouddict.logic.retrievepassword.reset;

import com.valnotra.lxclouddict.base.MvpView;

/**
 * Setting a new password once the email or phone code was checked.
 */
public interface ResetPasswordContract {

    interface ResetPasswordView extends MvpView {
        void onResetResult(boolean success, String message);
    }
}
