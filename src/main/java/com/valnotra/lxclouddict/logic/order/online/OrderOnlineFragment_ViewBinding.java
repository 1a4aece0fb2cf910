/*
 * Attaches OrderOnlineFragment's two bound fields to views found by id, and fails fast if either
 * is missing or has the wrong type. unbind clears the stored target first, so every later call
 * hits the null check and throws.
 */
package com.valnotra.lxclouddict.logic.order.online;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnotra.lxclouddict.R;

public class OrderOnlineFragment_ViewBinding implements Unbinder {
  private OrderOnlineFragment target;

  public OrderOnlineFragment_ViewBinding(OrderOnlineFragment target, View source) {
    this.target = target;

    target.menuTabLayout = Utils.findRequiredViewAsType(source, R.id.menu_tabLayout, "field 'menuTabLayout'", TabLayout.class);
    target.contentViewPager = Utils.findRequiredViewAsType(source, R.id.content_viewPager, "field 'contentViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    OrderOnlineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before the fields, so the guard above trips on any repeat call.
    this.target = null;

    target.menuTabLayout = null;
    target.contentViewPager = null;
  }
}
