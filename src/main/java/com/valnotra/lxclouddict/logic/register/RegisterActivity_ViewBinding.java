/*
 * Connects RegisterActivity's bound fields to views found by id under a source view. It also
 * attaches click listeners for the region, send-code and sign-up views. Each of these three views
 * is looked up once, cast, stored on the activity, and given a DebouncingOnClickListener that
 * forwards to onViewClicked. They are also kept in private fields so unbind can detach their
 * listeners later. unbind clears every field on the activity and every listener, and it may run
 * only once.
 */
package com.valnotra.lxclouddict.logic.register;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnotra.lxclouddict.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings have been cleared.
   */
  private RegisterActivity target;

  private View txtRegionView;
  private View txtSendCodeView;
  private View btnSignUpView;

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent. The description names both the field and the
    // method so the error message points at what needed the view.
    view = Utils.findRequiredView(source, R.id.txt_region, "field 'txtRegion' and method 'onViewClicked'");
    target.txtRegion = Utils.castView(view, R.id.txt_region, "field 'txtRegion'", TextView.class);
    txtRegionView = view;
    // The debouncing listener drops rapid repeat taps before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.txtPhone = Utils.findRequiredViewAsType(source, R.id.txt_phone, "field 'txtPhone'", EditText.class);
    target.txtVerifyCode = Utils.findRequiredViewAsType(source, R.id.txt_verify_code, "field 'txtVerifyCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.txt_send_code, "field 'txtSendCode' and method 'onViewClicked'");
    target.txtSendCode = Utils.castView(view, R.id.txt_send_code, "field 'txtSendCode'", TextView.class);
    txtSendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.txtUsername = Utils.findRequiredViewAsType(source, R.id.txt_username, "field 'txtUsername'", EditText.class);
    target.txtPassword = Utils.findRequiredViewAsType(source, R.id.txt_password, "field 'txtPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_sign_up, "field 'btnSignUp' and method 'onViewClicked'");
    target.btnSignUp = Utils.castView(view, R.id.btn_sign_up, "field 'btnSignUp'", TextView.class);
    btnSignUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.txtTerms = Utils.findRequiredViewAsType(source, R.id.txt_terms, "field 'txtTerms'", TextView.class);
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtRegion = null;
    target.txtPhone = null;
    target.txtVerifyCode = null;
    target.txtSendCode = null;
    target.txtUsername = null;
    target.txtPassword = null;
    target.btnSignUp = null;
    target.txtTerms = null;

    // Detaching the listeners drops the views' references to the activity through the anonymous
    // listeners.
    txtRegionView.setOnClickListener(null);
    txtRegionView = null;
    txtSendCodeView.setOnClickListener(null);
    txtSendCodeView = null;
    btnSignUpView.setOnClickListener(null);
    btnSignUpView = null;
  }
}
