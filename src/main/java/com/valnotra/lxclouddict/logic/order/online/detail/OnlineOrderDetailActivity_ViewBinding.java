/*
 * Attaches each of OnlineOrderDetailActivity's fifteen bound fields to a view under source,
 * looking it up by id. It also routes clicks on txt_submit to onViewClicked. Each lookup throws if
 * the id is missing or the view has the wrong type, and the description string names the field in
 * that error. unbind reverses all of this: it nulls the target, clears every field, then removes
 * the click listener, and a second call throws IllegalStateException.
 */
package com.valnotra.lxclouddict.logic.order.online.detail;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.widget.CAutoCompleteTextView;

public class OnlineOrderDetailActivity_ViewBinding implements Unbinder {
  private OnlineOrderDetailActivity target;

  /**
   * The submit view is kept here so unbind can detach its listener after the activity's own field
   * has been set to null.
   */
  private View txtSubmitView;

  public OnlineOrderDetailActivity_ViewBinding(final OnlineOrderDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtOrderId = Utils.findRequiredViewAsType(source, R.id.txt_orderId, "field 'txtOrderId'", TextView.class);
    target.txtTransChatTime = Utils.findRequiredViewAsType(source, R.id.txt_trans_chat_time, "field 'txtTransChatTime'", TextView.class);
    target.txtTransStartTime = Utils.findRequiredViewAsType(source, R.id.txt_trans_start_time, "field 'txtTransStartTime'", TextView.class);
    target.txtOrderTagLanguage = Utils.findRequiredViewAsType(source, R.id.txt_order_tagLanguage, "field 'txtOrderTagLanguage'", TextView.class);
    target.txtOrderPrice = Utils.findRequiredViewAsType(source, R.id.txt_order_price, "field 'txtOrderPrice'", TextView.class);
    target.txtOrderPayMoney = Utils.findRequiredViewAsType(source, R.id.txt_order_pay_money, "field 'txtOrderPayMoney'", TextView.class);
    target.orderPayMoneyLayout = Utils.findRequiredViewAsType(source, R.id.order_pay_money_layout, "field 'orderPayMoneyLayout'", LinearLayout.class);
    target.orderGrade = Utils.findRequiredViewAsType(source, R.id.order_grade, "field 'orderGrade'", RatingBar.class);
    target.txtOrderEvaluate = Utils.findRequiredViewAsType(source, R.id.txt_order_evaluate, "field 'txtOrderEvaluate'", TextView.class);
    target.editTextOrderEvaluate = Utils.findRequiredViewAsType(source, R.id.editText_order_evaluate, "field 'editTextOrderEvaluate'", CAutoCompleteTextView.class);
    target.editTextOrderLayout = Utils.findRequiredViewAsType(source, R.id.editText_order_layout, "field 'editTextOrderLayout'", ConstraintLayout.class);
    // Lookup and cast are done in separate steps because the same view serves as a field and as a
    // click source, and the description names both for the error message.
    view = Utils.findRequiredView(source, R.id.txt_submit, "field 'txtSubmit' and method 'onViewClicked'");
    target.txtSubmit = Utils.castView(view, R.id.txt_submit, "field 'txtSubmit'", TextView.class);
    txtSubmitView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself by posting to
    // the view, so a rapid double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This uses the final constructor parameter, not this.target, so the click still reaches
        // the activity until unbind removes the listener.
        target.onViewClicked();
      }
    });
    target.evaluateLayout = Utils.findRequiredViewAsType(source, R.id.evaluate_layout, "field 'evaluateLayout'", LinearLayout.class);
    target.txtTransStatus = Utils.findRequiredViewAsType(source, R.id.txt_trans_status, "field 'txtTransStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    OnlineOrderDetailActivity target = this.target;
    // The check for a cleared target makes unbind single-use for each binding instance.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.txtOrderId = null;
    target.txtTransChatTime = null;
    target.txtTransStartTime = null;
    target.txtOrderTagLanguage = null;
    target.txtOrderPrice = null;
    target.txtOrderPayMoney = null;
    target.orderPayMoneyLayout = null;
    target.orderGrade = null;
    target.txtOrderEvaluate = null;
    target.editTextOrderEvaluate = null;
    target.editTextOrderLayout = null;
    target.txtSubmit = null;
    target.evaluateLayout = null;
    target.txtTransStatus = null;

    // Removing the listener means the view no longer holds the anonymous listener, which
    // references the activity.
    txtSubmitView.setOnClickListener(null);
    txtSubmitView = null;
  }
}
