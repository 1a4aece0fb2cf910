/*
 * Connects ChangePasswordActivity's annotated fields to views found by id and routes submit clicks
 * to its no-argument onViewClicked. unbind clears those fields and the listener, and throws if
 * called a second time.
 */
package com.valnotra.lxclouddict.logic.user.changepassword;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnotra.lxclouddict.R;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  /**
   * Held so unbind can remove the listener after target's fields are nulled.
   */
  private View txtSubmitView;

  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtCurrentPassword = Utils.findRequiredViewAsType(source, R.id.txt_current_password, "field 'txtCurrentPassword'", EditText.class);
    target.txtNewPassword = Utils.findRequiredViewAsType(source, R.id.txt_new_password, "field 'txtNewPassword'", EditText.class);
    target.txtConfirmNewPassword = Utils.findRequiredViewAsType(source, R.id.txt_confirm_new_password, "field 'txtConfirmNewPassword'", EditText.class);
    // A missing id fails here with the description text, rather than later as a null field.
    view = Utils.findRequiredView(source, R.id.txt_submit, "field 'txtSubmit' and method 'onViewClicked'");
    target.txtSubmit = Utils.castView(view, R.id.txt_submit, "field 'txtSubmit'", TextView.class);
    txtSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked view is not passed on because the handler takes no arguments and serves only
        // this one view.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ChangePasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.txtCurrentPassword = null;
    target.txtNewPassword = null;
    target.txtConfirmNewPassword = null;
    target.txtSubmit = null;

    txtSubmitView.setOnClickListener(null);
    txtSubmitView = null;
  }
}
