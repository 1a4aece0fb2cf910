/*
 * Shows a title-less, transparent-backed dialog with a continuously rotating image and two text
 * buttons, and reports how it was closed. Each button runs its optional listener, stores a result
 * code and dismisses. onDismiss then passes that code to the result listener, so a close by any
 * other route reports the initial -1. The listeners are set through chainable setters before show.
 */
package com.rallavo.common.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallavo.common.R;
import com.rallavo.common.util.ViewFinder;

public class VoiceRecordDialog extends DialogFragment {

    /**
     * Shared by both buttons; it receives the clicked view and runs before the dialog is
     * dismissed.
     */
    public interface ConfirmListener {
        void onAction(View view);
    }

    private ConfirmListener confirmListener;
    private ConfirmListener cancelListener;
    private ResultListener resultListener;
    // 1 = confirmed, 0 = cancelled, -1 = dismissed otherwise
    private int result = -1;

    public interface ResultListener {
        void onResult(int result);
    }

    public VoiceRecordDialog() {
    }

    public static VoiceRecordDialog newInstance() {
        return new VoiceRecordDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The title is removed while the dialog window has no content yet, since window features
        // can only be requested before that; touches outside the dialog will not close it.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);

        View view = inflater.inflate(R.layout.voice_record_dialog_lalyout, null, false);
        getDialog().getWindow().getDecorView().setBackgroundResource(R.color.transparent);

        setupButtons(view);
        return view;
    }

    private void setupButtons(View v) {
        ImageView imageView = (ImageView) ViewFinder.findView(v, R.id.image_voice_record);
        // The cast requires the resource to define a rotation, and the linear interpolator keeps
        // the spin at a constant speed instead of easing within each cycle.
        RotateAnimation operatingAnim = (RotateAnimation) AnimationUtils.loadAnimation(getContext(),R.anim.voice_record_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imageView.startAnimation(operatingAnim);

        TextView okText = (TextView) ViewFinder.findView(v, R.id.dialog_ok);
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmListener != null)
                    confirmListener.onAction(view);
                // Set before dismiss so that onDismiss reports 1.
                result = 1;
                dismiss();
            }
        });

        TextView cancelText = (TextView) ViewFinder.findView(v, R.id.dialog_cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelListener != null)
                    cancelListener.onAction(view);
                result = 0;
                dismiss();
            }
        });
    }

    public VoiceRecordDialog setOnConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public VoiceRecordDialog setOnCancelListener(ConfirmListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public VoiceRecordDialog setOnResultListener(ResultListener listener) {
        this.resultListener = listener;
        return this;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        if (resultListener != null)
            resultListener.onResult(result);
    }



    public void show(FragmentManager fm) {
        // Uses the fixed tag "dialog", so every dialog shown this way on one manager shares that
        // tag.
        show(fm, "dialog");
    }
}
