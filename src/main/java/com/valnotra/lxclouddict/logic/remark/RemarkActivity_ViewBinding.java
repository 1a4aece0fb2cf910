/*
 * Assigns RemarkActivity's toolbar, remark field and submit view by id from a source view,
 * attaching no listeners. unbind nulls the three fields and the target, and a second call throws
 * IllegalStateException.
 */
package com.valnotra.lxclouddict.logic.remark;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.widget.CEditText;

public class RemarkActivity_ViewBinding implements Unbinder {
  private RemarkActivity target;

  public RemarkActivity_ViewBinding(RemarkActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtRemark = Utils.findRequiredViewAsType(source, R.id.txt_remark, "field 'txtRemark'", CEditText.class);
    target.txtSubmit = Utils.findRequiredViewAsType(source, R.id.txt_submit, "field 'txtSubmit'", TextView.class);
  }

  @Override
  public void unbind() {
    RemarkActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.txtRemark = null;
    target.txtSubmit = null;
  }
}
