/*
 * Binds SystemMessageFragment's recycler view and refresh layout from the fragment's root view.
 * The fragment keeps the returned Unbinder and calls unbind in onDestroyView.
 */
package com.valnotra.lxclouddict.logic.message.system;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallavo.common.widget.recyclerviewExt.LoadMoreRecyclerView;
import com.valnotra.lxclouddict.R;

public class SystemMessageFragment_ViewBinding implements Unbinder {
  private SystemMessageFragment target;

  public SystemMessageFragment_ViewBinding(SystemMessageFragment target, View source) {
    this.target = target;

    // Throws when the id is absent or the view is not of the expected class, quoting the field
    // name in the message.
    target.systemRecyclerView = Utils.findRequiredViewAsType(source, R.id.system_recycler_view, "field 'systemRecyclerView'", LoadMoreRecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    SystemMessageFragment target = this.target;
    // Guards against a second unbind after target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.systemRecyclerView = null;
    target.refreshLayout = null;
  }
}
