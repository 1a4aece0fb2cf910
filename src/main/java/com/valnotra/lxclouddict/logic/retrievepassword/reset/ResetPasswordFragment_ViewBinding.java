/*
 * Assigns the reset fragment's three view fields from its layout and sends taps on the submit view
 * to onViewClicked; unbind undoes each assignment.
 */
package com.valnotra.lxclouddict.logic.retrievepassword.reset;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnotra.lxclouddict.R;

public class ResetPasswordFragment_ViewBinding implements Unbinder {
    private ResetPasswordFragment target;

    /**
     * Kept so unbind can detach the click listener after the fragment's own field has been
     * cleared.
     */
    private View viewBtnSubmit;

    public ResetPasswordFragment_ViewBinding(final ResetPasswordFragment target, View source) {
        this.target = target;

        View view;
        // Required lookups throw, naming the field, if the id is missing or the view has another
        // type.
        target.txtNewPassword = Utils.findRequiredViewAsType(source, R.id.txt_new_password, "field 'txtNewPassword'", EditText.class);
        target.txtConfirmNewPassword = Utils.findRequiredViewAsType(source, R.id.txt_confirm_new_password, "field 'txtConfirmNewPassword'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
        target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", TextView.class);
        viewBtnSubmit = view;
        // The debouncing listener ignores further taps until the current click has been handled,
        // so a quick double tap does not submit twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ResetPasswordFragment target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtNewPassword = null;
        target.txtConfirmNewPassword = null;
        target.btnSubmit = null;

        // Removing the listener stops the view from holding the fragment through the anonymous
        // listener.
        viewBtnSubmit.setOnClickListener(null);
        viewBtnSubmit = null;
    }
}
