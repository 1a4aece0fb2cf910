/*
 * Connects RechargeActivity's annotated fields and click handlers to the views under a given root.
 * The constructor finds each view by id, casts it to the field's type and assigns it; for the two
 * radio buttons and the recharge button it also installs a debouncing click listener that forwards
 * to the activity. Those three views are kept so unbind can detach their listeners. unbind clears
 * every field and listener and works once; a second call throws.
 */
package com.valnotra.lxclouddict.logic.wallet.recharge;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnotra.lxclouddict.R;

public class RechargeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is what marks the bindings as already cleared.
   */
  private RechargeActivity target;

  private View radioAliPayView;

  private View radioWechatPayView;

  private View txtRechargeView;

  public RechargeActivity_ViewBinding(final RechargeActivity target, View source) {
    this.target = target;

    View view;
    // Lookup fails if the id is absent or the view has another type; the quoted text names the
    // field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtRechargeInput = Utils.findRequiredViewAsType(source, R.id.txt_recharge_input, "field 'txtRechargeInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.radio_ali_pay, "field 'radioAliPay' and method 'onViewClicked'");
    target.radioAliPay = Utils.castView(view, R.id.radio_ali_pay, "field 'radioAliPay'", RadioButton.class);
    // Kept only so unbind can remove this view's listener.
    radioAliPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_wechat_pay, "field 'radioWechatPay' and method 'onViewClicked'");
    target.radioWechatPay = Utils.castView(view, R.id.radio_wechat_pay, "field 'radioWechatPay'", RadioButton.class);
    radioWechatPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_recharge, "field 'txtRecharge', method 'onViewClicked', and method 'onViewClicked'");
    target.txtRecharge = Utils.castView(view, R.id.txt_recharge, "field 'txtRecharge'", TextView.class);
    txtRechargeView = view;
    // The recharge button has two handlers, so one listener calls both: the View overload, which
    // starts the recharge, then the no-argument one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RechargeActivity target = this.target;
    // Guards against a second unbind, when target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.txtRechargeInput = null;
    target.radioAliPay = null;
    target.radioWechatPay = null;
    target.txtRecharge = null;

    // Each listener captures the activity, so removing them stops these views from keeping it
    // reachable.
    radioAliPayView.setOnClickListener(null);
    radioAliPayView = null;
    radioWechatPayView.setOnClickListener(null);
    radioWechatPayView = null;
    txtRechargeView.setOnClickListener(null);
    txtRechargeView = null;
  }
}
