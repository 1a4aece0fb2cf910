/*
 * Fills SystemMessageDetailActivity's toolbar and progressWebView fields from its layout, and sets
 * both back to null when the binding is released.
 */
package com.valnotra.lxclouddict.logic.message.detail;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallavo.common.widget.CommonProgressWebView;
import com.valnotra.lxclouddict.R;

public class SystemMessageDetailActivity_ViewBinding implements Unbinder {
  private SystemMessageDetailActivity target;

  public SystemMessageDetailActivity_ViewBinding(SystemMessageDetailActivity target, View source) {
    this.target = target;

    // A missing id or a mismatched view type raises an exception that names the field given in the
    // quoted text.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.progressWebView = Utils.findRequiredViewAsType(source, R.id.progressWebView, "field 'progressWebView'", CommonProgressWebView.class);
  }

  @Override
  public void unbind() {
    SystemMessageDetailActivity target = this.target;
    // Unbinding twice throws, since the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.progressWebView = null;
  }
}
