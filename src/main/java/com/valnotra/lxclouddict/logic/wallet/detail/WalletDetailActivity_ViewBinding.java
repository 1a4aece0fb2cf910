/*
 * Binds WalletDetailActivity's toolbar, record list and refresh layout to views in a given layout,
 * failing if any id is missing or has the wrong type, and clears those fields in unbind.
 */
package com.valnotra.lxclouddict.logic.wallet.detail;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallavo.common.widget.recyclerviewExt.LoadMoreRecyclerView;
import com.valnotra.lxclouddict.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class WalletDetailActivity_ViewBinding implements Unbinder {
  private WalletDetailActivity target;

  public WalletDetailActivity_ViewBinding(WalletDetailActivity target, View source) {
    this.target = target;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.walletRecordList = Utils.findRequiredViewAsType(source, R.id.wallet_record_list, "field 'walletRecordList'", LoadMoreRecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", PtrClassicFrameLayout.class);
  }

  @Override
  public void unbind() {
    WalletDetailActivity target = this.target;
    // A second unbind fails here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.toolbar = null;
    target.walletRecordList = null;
    target.refreshLayout = null;
  }
}
