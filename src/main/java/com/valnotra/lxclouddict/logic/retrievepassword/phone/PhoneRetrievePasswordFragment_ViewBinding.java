/*
 * Implements ButterKnife's Unbinder for PhoneRetrievePasswordFragment. The constructor finds each
 * required view by id, assigns it to the fragment's field, and routes clicks on the region label,
 * send-code text and Next to the fragment's single onViewClicked method. That method then branches
 * on the view id. unbind nulls every bound field and detaches the three click listeners, and it
 * may run only once.
 */
package com.valnotra.lxclouddict.logic.retrievepassword.phone;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnotra.lxclouddict.R;

public class PhoneRetrievePasswordFragment_ViewBinding implements Unbinder {
  private PhoneRetrievePasswordFragment target;

  /**
   * The three clickable views are kept so unbind can remove the listener from each one.
   */
  private View txtRegionView;

  private View txtSendCodeView;

  private View btnNextView;

  public PhoneRetrievePasswordFragment_ViewBinding(final PhoneRetrievePasswordFragment target,
      View source) {
    this.target = target;

    View view;
    // Looked up as a plain View first, so the same reference is both cast into the field and given
    // the click listener.
    view = Utils.findRequiredView(source, R.id.txt_region, "field 'txtRegion' and method 'onViewClicked'");
    target.txtRegion = Utils.castView(view, R.id.txt_region, "field 'txtRegion'", TextView.class);
    txtRegionView = view;
    // Debounced like the other two clickable views, so rapid repeat taps do not open several
    // region pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.txtPhone = Utils.findRequiredViewAsType(source, R.id.txt_phone, "field 'txtPhone'", EditText.class);
    target.txtPhoneMessage = Utils.findRequiredViewAsType(source, R.id.txt_check_phone_message, "field 'txtPhoneMessage'", TextView.class);
    target.phoneInputLayout = Utils.findRequiredViewAsType(source, R.id.phone_input_layout, "field 'phoneInputLayout'", LinearLayout.class);
    target.txtVerifyCode = Utils.findRequiredViewAsType(source, R.id.txt_verify_code, "field 'txtVerifyCode'", EditText.class);
    // Routes send-code clicks to onViewClicked, which still checks sendCodeState before asking the
    // presenter.
    view = Utils.findRequiredView(source, R.id.txt_send_code, "field 'txtSendCode' and method 'onViewClicked'");
    target.txtSendCode = Utils.castView(view, R.id.txt_send_code, "field 'txtSendCode'", TextView.class);
    txtSendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.txtVerificationCodeMessage = Utils.findRequiredViewAsType(source, R.id.txt_check_verification_code_message, "field 'txtVerificationCodeMessage'", TextView.class);
    target.retrieveVerifyCodeLayout = Utils.findRequiredViewAsType(source, R.id.retrieve_verify_code_layout, "field 'retrieveVerifyCodeLayout'", LinearLayout.class);
    // Next shares the same handler; onViewClicked tells the three views apart by getId.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", TextView.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    PhoneRetrievePasswordFragment target = this.target;
    // A second call throws, because the first call has already nulled target.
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

    // Listeners are removed from the kept views, since the fragment fields have already been
    // nulled.
    txtRegionView.setOnClickListener(null);
    txtRegionView = null;
    txtSendCodeView.setOnClickListener(null);
    txtSendCodeView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
