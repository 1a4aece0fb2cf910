/*
 * Connects OnlineFragment to its layout. The constructor looks up four required views by id and
 * casts each to TextView. It gives three of them debouncing click listeners that all route to the
 * fragment's onViewClicked. unbind reverses this exactly once, nulling the fields and removing the
 * listeners, and a null target marks a binding that has already been cleared.
 */
package com.valnotra.lxclouddict.logic.home.online;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnotra.lxclouddict.R;

public class OnlineFragment_ViewBinding implements Unbinder {
  private OnlineFragment target;

  /**
   * The clicked views are kept here separately from the fragment's fields, so unbind can still
   * remove their listeners after those fields have been nulled.
   */
  private View viewTxtLanguage;

  private View viewTxtDuration;

  private View viewBtnTranslate;

  public OnlineFragment_ViewBinding(final OnlineFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.txt_language, "field 'txtLanguage' and method 'onViewClicked'");
    target.txtLanguage = Utils.castView(view, R.id.txt_language, "field 'txtLanguage'", TextView.class);
    viewTxtLanguage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txtPriceInfo = Utils.findRequiredViewAsType(source, R.id.txt_price_info, "field 'txtPriceInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txt_duration, "field 'txtDuration' and method 'onViewClicked'");
    target.txtDuration = Utils.castView(view, R.id.txt_duration, "field 'txtDuration'", TextView.class);
    viewTxtDuration = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_translate, "field 'btnTranslate' and method 'onViewClicked'");
    target.btnTranslate = Utils.castView(view, R.id.btn_translate, "field 'btnTranslate'", TextView.class);
    viewBtnTranslate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OnlineFragment target = this.target;
    // The target is nulled on the first call, so any later call to unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtLanguage = null;
    target.txtPriceInfo = null;
    target.txtDuration = null;
    target.btnTranslate = null;

    viewTxtLanguage.setOnClickListener(null);
    viewTxtLanguage = null;
    viewTxtDuration.setOnClickListener(null);
    viewTxtDuration = null;
    viewBtnTranslate.setOnClickListener(null);
    viewBtnTranslate = null;
  }
}
