/*
 * Binds UserMessageFragment's two view fields from its inflated layout and clears them again. The
 * constructor looks up each view by id and type, failing if one is absent or of another class.
 * unbind nulls both fields and drops the target, so a second unbind throws IllegalStateException.
 */
package com.valnotra.lxclouddict.logic.message.user;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallavo.common.widget.recyclerviewExt.LoadMoreRecyclerView;
import com.valnotra.lxclouddict.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class UserMessageFragment_ViewBinding implements Unbinder {
  private UserMessageFragment target;

  public UserMessageFragment_ViewBinding(UserMessageFragment target, View source) {
    this.target = target;

    target.userRecyclerView = Utils.findRequiredViewAsType(source, R.id.user_recycler_view, "field 'userRecyclerView'", LoadMoreRecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", PtrClassicFrameLayout.class);
  }

  @Override
  public void unbind() {
    UserMessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userRecyclerView = null;
    target.refreshLayout = null;
  }
}
