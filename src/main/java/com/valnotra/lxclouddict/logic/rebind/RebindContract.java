package com.valnotra.lxclouddict.logic.rebind;

import com.valnotra.lxclouddict.base.MvpView;

/**
 * An older account without a phone: binds a phone (checked by a code) and a user name to it.
 */
public interface RebindContract {

    interface RebindView extends MvpView {
        void showToast(String msg);

        /**
         * state 0: no number typed, 1: may send, 2: counting down (taps ignored, number locked).
         */
        void updateSendCodeState(int state, boolean isEnabled, String buttonTitle);

        void onRebindResult(boolean result, String msg);

        /**
         * Whether the code typed for the number has been checked, so a retry (e.g. with another
         * user name) does not check it again.
         */
        void setChecked(boolean isChecked);
    }
}
