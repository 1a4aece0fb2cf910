/*
 * Binds OrderActivity's toolbar, pager, radio group and the group's two buttons from the given
 * source view, then clears them on request. Each lookup requires the id to exist and the view to
 * be of the named class, or construction fails with a message naming the field. unbind nulls all
 * five fields and the target reference, and calling it again throws IllegalStateException.
 */
package com.valnotra.lxclouddict.logic.order;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnotra.lxclouddict.R;

public class OrderActivity_ViewBinding implements Unbinder {
  private OrderActivity target;

  public OrderActivity_ViewBinding(OrderActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.contentViewPager = Utils.findRequiredViewAsType(source, R.id.content_viewPager, "field 'contentViewPager'", ViewPager.class);
    target.radioButtonRequire = Utils.findRequiredViewAsType(source, R.id.radio_button_require, "field 'radioButtonRequire'", RadioButton.class);
    target.radioButtonOnline = Utils.findRequiredViewAsType(source, R.id.radio_button_online, "field 'radioButtonOnline'", RadioButton.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    OrderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.contentViewPager = null;
    target.radioButtonRequire = null;
    target.radioButtonOnline = null;
    target.radioGroup = null;
  }
}
