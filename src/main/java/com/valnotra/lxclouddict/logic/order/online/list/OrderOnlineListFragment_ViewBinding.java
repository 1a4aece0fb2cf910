/*
 * Connects the fragment's two annotated fields to views in the inflated layout and disconnects
 * them again. The constructor assigns recyclerView and refreshLayout from the source view and
 * fails if either id is missing or has the wrong type.
 */
package com.valnotra.lxclouddict.logic.order.online.list;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallavo.common.widget.recyclerviewExt.LoadMoreRecyclerView;
import com.valnotra.lxclouddict.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class OrderOnlineListFragment_ViewBinding implements Unbinder {
  private OrderOnlineListFragment target;

  public OrderOnlineListFragment_ViewBinding(OrderOnlineListFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", LoadMoreRecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", PtrClassicFrameLayout.class);
  }

  @Override
  public void unbind() {
    OrderOnlineListFragment target = this.target;
    // unbind clears target on its first call, so a second call finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
