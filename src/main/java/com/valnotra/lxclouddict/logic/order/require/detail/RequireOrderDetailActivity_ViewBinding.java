/*
 * Wires RequireOrderDetailActivity's views and its submit click from an inflated view, and undoes
 * both in unbind. Each field is looked up by id, cast to its declared type, and assigned directly
 * to the activity. The submit view is bound both as a field and as the click source for
 * onViewClicked. unbind nulls every field and removes that click listener, and it may run only
 * once.
 */
package com.valnotra.lxclouddict.logic.order.require.detail;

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

public class RequireOrderDetailActivity_ViewBinding implements Unbinder {
  private RequireOrderDetailActivity target;

  /**
   * Kept only so unbind can remove the click listener after the field itself has been nulled.
   */
  private View submitView;

  public RequireOrderDetailActivity_ViewBinding(final RequireOrderDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtOrderId = Utils.findRequiredViewAsType(source, R.id.txt_orderId, "field 'txtOrderId'", TextView.class);
    target.txtTransTypeLengthTitle = Utils.findRequiredViewAsType(source, R.id.txt_trans_type_length_title, "field 'txtTransTypeLengthTitle'", TextView.class);
    target.txtTransTypeLength = Utils.findRequiredViewAsType(source, R.id.txt_trans_type_length, "field 'txtTransTypeLength'", TextView.class);
    target.txtTransTypeLengthUnit = Utils.findRequiredViewAsType(source, R.id.txt_trans_type_length_unit, "field 'txtTransTypeLengthUnit'", TextView.class);
    target.txtOrderPrice = Utils.findRequiredViewAsType(source, R.id.txt_order_price, "field 'txtOrderPrice'", TextView.class);
    target.txtOrderTagLanguage = Utils.findRequiredViewAsType(source, R.id.txt_order_tagLanguage, "field 'txtOrderTagLanguage'", TextView.class);
    target.txtOrderPayPrice = Utils.findRequiredViewAsType(source, R.id.txt_order_pay_price, "field 'txtOrderPayPrice'", TextView.class);
    target.orderGrade = Utils.findRequiredViewAsType(source, R.id.order_grade, "field 'orderGrade'", RatingBar.class);
    target.editTextOrderEvaluate = Utils.findRequiredViewAsType(source, R.id.editText_order_evaluate, "field 'editTextOrderEvaluate'", CAutoCompleteTextView.class);
    View view;
    // Looked up once as a plain View because it serves two bindings: the txtSubmit field and the
    // onViewClicked handler.
    view = Utils.findRequiredView(source, R.id.txt_submit, "field 'txtSubmit' and method 'onViewClicked'");
    target.txtSubmit = Utils.castView(view, R.id.txt_submit, "field 'txtSubmit'", TextView.class);
    submitView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so one burst of taps leads to one
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    target.orderPayPriceLayout = Utils.findRequiredViewAsType(source, R.id.order_pay_price_layout, "field 'orderPayPriceLayout'", LinearLayout.class);
    target.evaluateLayout = Utils.findRequiredViewAsType(source, R.id.evaluate_layout, "field 'evaluateLayout'", LinearLayout.class);
    target.txtOrderEvaluate = Utils.findRequiredViewAsType(source, R.id.txt_order_evaluate, "field 'txtOrderEvaluate'", TextView.class);
    target.editTextOrderLayout = Utils.findRequiredViewAsType(source, R.id.editText_order_layout, "field 'editTextOrderLayout'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    RequireOrderDetailActivity target = this.target;
    // The target is cleared first so a second unbind fails fast instead of touching fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.txtOrderId = null;
    target.txtTransTypeLengthTitle = null;
    target.txtTransTypeLength = null;
    target.txtTransTypeLengthUnit = null;
    target.txtOrderPrice = null;
    target.txtOrderTagLanguage = null;
    target.txtOrderPayPrice = null;
    target.orderGrade = null;
    target.editTextOrderEvaluate = null;
    target.txtSubmit = null;
    target.orderPayPriceLayout = null;
    target.evaluateLayout = null;
    target.txtOrderEvaluate = null;
    target.editTextOrderLayout = null;

    // Removing the listener releases the anonymous listener's hold on the activity through its
    // captured target.
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
