/*
 * Binds WalletActivity's fields to views in a given layout and wires the two clickable labels to
 * its onViewClicked; unbind undoes both. The constructor looks up each view by id and fails if one
 * is missing or has the wrong type. The two click views are kept in fields so unbind can detach
 * their listeners.
 */
package com.valnotra.lxclouddict.logic.wallet;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnotra.lxclouddict.R;

public class WalletActivity_ViewBinding implements Unbinder {
  private WalletActivity target;

  /**
   * Kept only so unbind can clear the listeners set in the constructor.
   */
  private View walletDetailView;
  private View topUpView;

  public WalletActivity_ViewBinding(WalletActivity target, View source) {
    this.target = target;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtWalletBalance = Utils.findRequiredViewAsType(source, R.id.txt_wallet_balance, "field 'txtWalletBalance'", TextView.class);
    target.txtCumulativeConsumption = Utils.findRequiredViewAsType(source, R.id.txt_cumulative_consumption, "field 'txtCumulativeConsumption'", TextView.class);
    target.txtCumulativeTopup = Utils.findRequiredViewAsType(source, R.id.txt_cumulative_topup, "field 'txtCumulativeTopup'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.txt_wallet_detail, "field 'txtWalletDetail' and method 'onViewClicked'");
    target.txtWalletDetail = Utils.castView(view, R.id.txt_wallet_detail, "field 'txtWalletDetail'", TextView.class);
    walletDetailView = view;
    // The debouncing listener drops rapid repeat clicks before forwarding one to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_topUp, "field 'txtTopUp' and method 'onViewClicked'");
    target.txtTopUp = Utils.castView(view, R.id.txt_topUp, "field 'txtTopUp'", TextView.class);
    topUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    WalletActivity target = this.target;
    // A second unbind fails here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.txtWalletBalance = null;
    target.txtCumulativeConsumption = null;
    target.txtCumulativeTopup = null;
    target.txtWalletDetail = null;
    target.txtTopUp = null;

    // Removing the listeners means the views no longer hold the anonymous classes that capture the
    // activity.
    walletDetailView.setOnClickListener(null);
    walletDetailView = null;
    topUpView.setOnClickListener(null);
    topUpView = null;
  }
}
