package com.rallavo.common.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Builds and shows a simple message dialog with up to two buttons. A button's listener is an
 * OnConfirmListener or an OnCancelListener (or null: the button only closes the dialog); either
 * is called after the dialog closes.
 */
public class AlertDialogBuilder {

    /** What a dialog button may call back. */
    public interface OnButtonClickListener {
    }

    public interface OnConfirmListener extends OnButtonClickListener {
        void onConfirm();
    }

    public interface OnCancelListener extends OnButtonClickListener {
        void onCancel();
    }

    private String title;
    private String message;
    private String positiveText;
    private OnButtonClickListener positiveListener;
    private String negativeText;
    private OnButtonClickListener negativeListener;

    public AlertDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(String text, OnButtonClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public AlertDialogBuilder setNegativeButton(String text, OnButtonClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    /**
     * @param cancelable whether Back or a touch outside may close the dialog without a button
     */
    public void show(Context context, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, clickListener(positiveListener));
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, clickListener(negativeListener));
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    private static DialogInterface.OnClickListener clickListener(final OnButtonClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener instanceof OnConfirmListener) {
                    ((OnConfirmListener) listener).onConfirm();
                } else if (listener instanceof OnCancelListener) {
                    ((OnCancelListener) listener).onCancel();
                }
            }
        };
    }
}
