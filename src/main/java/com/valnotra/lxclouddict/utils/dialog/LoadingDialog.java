/*
 * Builds a simple progress dialog in code: a spinner followed by the common_loading text, laid out
 * in a row.
 */
package com.valnotra.lxclouddict.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnotra.lxclouddict.R;

/**
 * A small "loading" dialog: a spinner with a line of text. Back closes it; a touch outside does
 * not.
 */
public class LoadingDialog {

    private Dialog dialog;

    public void show(Context context) {
        // Converts 16 dp to pixels; for example, a density of 2.0 gives 32 px of padding.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        // Only left padding is set, which separates the text from the spinner.
        text.setPadding(padding, 0, 0, 0);
        text.setText(R.string.common_loading);
        content.addView(text);

        // Each show() makes a new Dialog, and the field keeps only the latest one.
        dialog = new Dialog(context);
        dialog.setContentView(content);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
