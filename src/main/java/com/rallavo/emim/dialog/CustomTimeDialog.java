package com.rallavo.emim.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.R;

/**
 * A dialog fragment for entering a custom duration. The confirm button requires non-empty input;
 * it then closes the dialog and passes the clicked view to the listener, with the entered text set
 * as the view's tag. The cancel icon only closes the dialog. The listener type is reused from
 * CommonDialog.
 */
public class CustomTimeDialog extends DialogFragment implements View.OnClickListener {

    private CommonDialog.OnClickListener onClickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_custom_time, container, false);
        getDialog().getWindow().getDecorView().setBackgroundResource(com.valnotra.lxclouddict.R.color.transparent);

        TextView confirm_time = ViewUtils.findView(view, R.id.confirm_time);
        confirm_time.setOnClickListener(this);
        ImageView cancel_time = ViewUtils.findView(view, R.id.cancel_time);
        cancel_time.setOnClickListener(this);
        // Kept as a field because onClick reads it after the view is built.
        input_time = ViewUtils.findView(view, R.id.input_time);
        return view;
    }

    private EditText input_time;
    public CustomTimeDialog setOnClickListener(CommonDialog.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_time:
                getDialog().dismiss();
                break;
            case R.id.confirm_time:
                // Empty input shows a toast and leaves the dialog open; the text is not otherwise
                // checked.
                if (input_time.getText().length() == 0) {
                    CommonUtil.showToast(this.getContext(), getString(R.string.choose_custom_duration_empty_tips));
                    break;
                }
                getDialog().dismiss();
                // The listener gets the raw input through v.getTag() as a String.
                v.setTag(input_time.getText().toString());
                if (onClickListener != null) {
                    this.onClickListener.onClick(v);
                }
                break;
        }
    }
}
