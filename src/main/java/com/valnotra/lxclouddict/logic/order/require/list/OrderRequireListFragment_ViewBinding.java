/*
 * Links the fragment's two annotated view fields to views in an inflated layout and clears them
 * again. The constructor fails if an id is missing or has the wrong type. unbind nulls both fields
 * and may succeed only once; a second call throws IllegalStateException.
 */
package com.valnotra.lxclouddict.logic.order.require.list;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallavo.common.widget.recyclerviewExt.LoadMoreRecyclerView;
import com.valnotra.lxclouddict.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class OrderRequireListFragment_ViewBinding implements Unbinder {
  private OrderRequireListFragment target;

  public OrderRequireListFragment_ViewBinding(OrderRequireListFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", LoadMoreRecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", PtrClassicFrameLayout.class);
  }

  @Override
  public void unbind() {
    OrderRequireListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
