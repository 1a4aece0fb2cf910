package com.rallavo.emim.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.utils.ApiConfig;

/**
 * Settings' "share": the code to scan for getting the app (a placeholder picture here) and the
 * address it stands for.
 */
public class ZxingDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_zxing, container, false);
        ((TextView) view.findViewById(R.id.zxing_text)).setText(ApiConfig.ApiUrls.SHARE_URL);
        return view;
    }
}
