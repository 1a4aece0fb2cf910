/*
 * Binds BindEmailFragment's seven view fields to an inflated layout and forwards taps on the next
 * button to onViewClicked. unbind reverses this, and only once.
 */
package com.valnotra.lxclouddict.logic.user.bind.email;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnotra.lxclouddict.R;

public class BindEmailFragment_ViewBinding implements Unbinder {
  private BindEmailFragment target;

  /**
   * Held so unbind can remove the click listener after the target's btnNext field is cleared.
   */
  private View viewBtnNext;

  public BindEmailFragment_ViewBinding(final BindEmailFragment target, View source) {
    this.target = target;

    View view;
    target.txtEmail = Utils.findRequiredViewAsType(source, R.id.txt_email, "field 'txtEmail'", EditText.class);
    target.emailInputLayout = Utils.findRequiredViewAsType(source, R.id.email_input_layout, "field 'emailInputLayout'", LinearLayout.class);
    target.txtVerifyCode = Utils.findRequiredViewAsType(source, R.id.txt_verify_code, "field 'txtVerifyCode'", EditText.class);
    target.retrieveVerifyCodeLayout = Utils.findRequiredViewAsType(source, R.id.retrieve_verify_code_layout, "field 'retrieveVerifyCodeLayout'", LinearLayout.class);
    // Looked up as a plain View first, so a missing id reports both the field and the click method
    // in its error.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", TextView.class);
    viewBtnNext = view;
    // Debounced, so rapid repeated taps on the next button give one onViewClicked call rather than
    // several presenter requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.txtEmailMessage = Utils.findRequiredViewAsType(source, R.id.txt_email_message, "field 'txtEmailMessage'", TextView.class);
    target.txtVerificationCodeMessage = Utils.findRequiredViewAsType(source, R.id.txt_verification_code_message, "field 'txtVerificationCodeMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    BindEmailFragment target = this.target;
    // Calling unbind twice throws here. BindEmailFragment calls it once, from onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtEmail = null;
    target.emailInputLayout = null;
    target.txtVerifyCode = null;
    target.retrieveVerifyCodeLayout = null;
    target.btnNext = null;
    target.txtEmailMessage = null;
    target.txtVerificationCodeMessage = null;

    // Dropping the listener releases the anonymous class that holds the fragment.
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
  }
}
