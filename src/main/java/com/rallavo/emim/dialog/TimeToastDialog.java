package com.rallavo.emim.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.valnotra.lxclouddict.R;

/**
 * Tells that no online translator is on duty at this hour (the server's answer "9" to an online
 * order).
 */
public class TimeToastDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.online_service_time_tips)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
