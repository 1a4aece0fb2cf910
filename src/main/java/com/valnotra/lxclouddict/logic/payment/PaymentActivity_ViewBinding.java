/*
 * Connects PaymentActivity's annotated fields to views found by id under a root view, and routes
 * clicks on the six clickable views to onViewClicked. Each lookup is a required one, so a missing
 * view or a view of the wrong type fails with a message naming the field. unbind clears all
 * thirteen fields and the six listeners, and it may run only once.
 */
package com.valnotra.lxclouddict.logic.payment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnotra.lxclouddict.R;

public class PaymentActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also makes a second unbind detectable.
   */
  private PaymentActivity target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the target's
   * fields are cleared.
   */
  private View viewTxtCoupon;

  private View viewTxtRemarks;

  private View viewRadioWechatPay;

  private View viewRadioAliPay;

  private View viewRadioWalletPay;

  private View viewTxtPay;

  /**
   * Binding order follows the layout fields. For each clickable view the untyped view is looked up
   * first, because it is needed both for the cast and for attaching the listener.
   */
  public PaymentActivity_ViewBinding(final PaymentActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txt_price, "field 'txtPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txt_coupon, "field 'txtCoupon' and method 'onViewClicked'");
    target.txtCoupon = Utils.castView(view, R.id.txt_coupon, "field 'txtCoupon'", TextView.class);
    viewTxtCoupon = view;
    // The library's debouncing listener filters rapid repeat clicks before they reach
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.layout_remarks = Utils.findRequiredViewAsType(source, R.id.layout_remarks, "field 'layout_remarks'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.txt_remarks, "field 'txtRemarks' and method 'onViewClicked'");
    target.txtRemarks = Utils.castView(view, R.id.txt_remarks, "field 'txtRemarks'", TextView.class);
    viewTxtRemarks = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.txtThirdPayPrice = Utils.findRequiredViewAsType(source, R.id.txt_third_pay_price, "field 'txtThirdPayPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.radio_wechat_pay, "field 'radioWechatPay' and method 'onViewClicked'");
    target.radioWechatPay = Utils.castView(view, R.id.radio_wechat_pay, "field 'radioWechatPay'", RadioButton.class);
    viewRadioWechatPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_ali_pay, "field 'radioAliPay' and method 'onViewClicked'");
    target.radioAliPay = Utils.castView(view, R.id.radio_ali_pay, "field 'radioAliPay'", RadioButton.class);
    viewRadioAliPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_wallet_pay, "field 'radioWalletPay' and method 'onViewClicked'");
    target.radioWalletPay = Utils.castView(view, R.id.radio_wallet_pay, "field 'radioWalletPay'", RadioButton.class);
    viewRadioWalletPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.txtWalletPayPrice = Utils.findRequiredViewAsType(source, R.id.txt_wallet_pay_price, "field 'txtWalletPayPrice'", TextView.class);
    target.txtWalletBalance = Utils.findRequiredViewAsType(source, R.id.txt_wallet_balance, "field 'txtWalletBalance'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txt_pay, "field 'txtPay' and method 'onViewClicked'");
    target.txtPay = Utils.castView(view, R.id.txt_pay, "field 'txtPay'", TextView.class);
    viewTxtPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.layoutWalletPay = Utils.findRequiredViewAsType(source, R.id.layout_wallet_pay, "field 'layoutWalletPay'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PaymentActivity target = this.target;
    // A second unbind throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.txtPrice = null;
    target.txtCoupon = null;
    target.layout_remarks = null;
    target.txtRemarks = null;
    target.txtThirdPayPrice = null;
    target.radioWechatPay = null;
    target.radioAliPay = null;
    target.radioWalletPay = null;
    target.txtWalletPayPrice = null;
    target.txtWalletBalance = null;
    target.txtPay = null;
    target.layoutWalletPay = null;

    // Removing each listener stops released views from calling back into the activity.
    viewTxtCoupon.setOnClickListener(null);
    viewTxtCoupon = null;
    viewTxtRemarks.setOnClickListener(null);
    viewTxtRemarks = null;
    viewRadioWechatPay.setOnClickListener(null);
    viewRadioWechatPay = null;
    viewRadioAliPay.setOnClickListener(null);
    viewRadioAliPay = null;
    viewRadioWalletPay.setOnClickListener(null);
    viewRadioWalletPay = null;
    viewTxtPay.setOnClickListener(null);
    viewTxtPay = null;
  }
}
