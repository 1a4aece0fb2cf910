/*
 * Connects BindPhoneFragment's annotated fields to views found by id inside the inflated layout.
 * It routes clicks on the region, send-code and Next views to the fragment's single onViewClicked
 * handler. The constructor fills the fields and listeners, and unbind undoes all of it and may run
 * only once.
 */
package com.valnotra.lxclouddict.logic.user.bind.phone;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnotra.lxclouddict.R;

public class BindPhoneFragment_ViewBinding implements Unbinder {
  /**
   * Cleared to null in unbind, which is how a second unbind is detected.
   */
  private BindPhoneFragment target;

  /**
   * Kept apart from the fragment's fields so unbind can still remove listeners after those fields
   * are nulled.
   */
  private View txtRegionView;

  private View btnNextView;

  private View txtSendCodeView;

  public BindPhoneFragment_ViewBinding(final BindPhoneFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the description text if the id is missing from the layout, so
    // every listed id must exist in fragment_bind_phone.
    view = Utils.findRequiredView(source, R.id.txt_region, "field 'txtRegion' and method 'onViewClicked'");
    target.txtRegion = Utils.castView(view, R.id.txt_region, "field 'txtRegion'", TextView.class);
    txtRegionView = view;
    // The debouncing listener suppresses rapid repeated taps, then forwards the clicked view,
    // whose id onViewClicked switches on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.txtPhone = Utils.findRequiredViewAsType(source, R.id.txt_phone, "field 'txtPhone'", EditText.class);
    target.txtPhoneMessage = Utils.findRequiredViewAsType(source, R.id.txt_check_phone_message, "field 'txtPhoneMessage'", TextView.class);
    target.phoneInputLayout = Utils.findRequiredViewAsType(source, R.id.phone_input_layout, "field 'phoneInputLayout'", LinearLayout.class);
    target.txtVerifyCode = Utils.findRequiredViewAsType(source, R.id.txt_verify_code, "field 'txtVerifyCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.txt_send_code, "field 'txtSendCode' and method 'onViewClicked'");
    target.txtSendCode = Utils.castView(view, R.id.txt_send_code, "field 'txtSendCode'", TextView.class);
    txtSendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.txtVerificationCodeMessage = Utils.findRequiredViewAsType(source, R.id.txt_check_verification_code_message, "field 'txtVerificationCodeMessage'", TextView.class);
    target.retrieveVerifyCodeLayout = Utils.findRequiredViewAsType(source, R.id.retrieve_verify_code_layout, "field 'retrieveVerifyCodeLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", TextView.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    BindPhoneFragment target = this.target;
    // A second call throws because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtRegion = null;
    target.txtPhone = null;
    target.txtPhoneMessage = null;
    target.phoneInputLayout = null;
    target.txtVerifyCode = null;
    target.txtSendCode = null;
    target.txtVerificationCodeMessage = null;
    target.retrieveVerifyCodeLayout = null;
    target.btnNext = null;

    // Clearing the listeners drops the references they hold to the fragment.
    txtRegionView.setOnClickListener(null);
    txtRegionView = null;
    txtSendCodeView.setOnClickListener(null);
    txtSendCodeView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
