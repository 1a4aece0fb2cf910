package com.valnotra.lxclouddict.logic.order.online.detail.contract;

import com.valnotra.lxclouddict.base.MvpView;

/**
 * The online order detail screen: the answer to rating the order.
 */
public interface OrderDetailView extends MvpView {
    void onEvaluateRequireOrderResult(boolean success, String msg);
}
