/*
 * ButterKnife-style view binding for TranslateFragment: the constructor looks up and assigns the
 * two required views, and unbind clears them.
 */
package com.valnotra.lxclouddict.logic.home.translate;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnotra.lxclouddict.R;

public class TranslateFragment_ViewBinding implements Unbinder {
  private TranslateFragment target;

  public TranslateFragment_ViewBinding(TranslateFragment target, View source) {
    this.target = target;

    // A view that is missing or of the wrong class makes the lookup throw, naming the field.
    target.mBottomNavigation = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'mBottomNavigation'", BottomNavigationView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_bottom_navigation, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    TranslateFragment target = this.target;
    // Clearing target makes a second unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBottomNavigation = null;
    target.mViewPager = null;
  }
}
