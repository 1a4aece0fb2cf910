/*
 * Implements ButterKnife's Unbinder for EmailRetrievePasswordFragment. The constructor looks up
 * each required view by id in the inflated layout, assigns it to the matching fragment field, and
 * routes Next clicks to onViewClicked. unbind reverses this by nulling the fields and removing the
 * click listener, and it may run only once.
 */
package com.valnotra.lxclouddict.logic.retrievepassword.email;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnotra.lxclouddict.R;

public class EmailRetrievePasswordFragment_ViewBinding implements Unbinder {
  private EmailRetrievePasswordFragment target;

  /**
   * Kept so unbind can remove the click listener from the same view it was set on.
   */
  private View btnNextView;

  public EmailRetrievePasswordFragment_ViewBinding(final EmailRetrievePasswordFragment target,
      View source) {
    this.target = target;

    View view;
    target.txtEmail = Utils.findRequiredViewAsType(source, R.id.txt_email, "field 'txtEmail'", EditText.class);
    target.emailInputLayout = Utils.findRequiredViewAsType(source, R.id.email_input_layout, "field 'emailInputLayout'", LinearLayout.class);
    target.txtVerifyCode = Utils.findRequiredViewAsType(source, R.id.txt_verify_code, "field 'txtVerifyCode'", EditText.class);
    target.retrieveVerifyCodeLayout = Utils.findRequiredViewAsType(source, R.id.retrieve_verify_code_layout, "field 'retrieveVerifyCodeLayout'", LinearLayout.class);
    // Looked up as a plain View first, so one reference serves both the typed field and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", TextView.class);
    btnNextView = view;
    // A debouncing listener drops rapid repeat clicks, which limits duplicate presenter requests
    // from a double tap.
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
    EmailRetrievePasswordFragment target = this.target;
    // A second call throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtEmail = null;
    target.emailInputLayout = null;
    target.txtVerifyCode = null;
    target.retrieveVerifyCodeLayout = null;
    target.btnNext = null;
    target.txtEmailMessage = null;
    target.txtVerificationCodeMessage = null;

    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
