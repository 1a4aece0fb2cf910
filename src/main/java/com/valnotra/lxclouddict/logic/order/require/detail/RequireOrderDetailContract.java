package com.valnotra.lxclouddict.logic.order.require.detail;

import com.valnotra.lxclouddict.base.MvpView;
import com.valnotra.lxclouddict.bean.OrderDetailItem;

/**
 * The translation-request order detail screen: the order's record and the answer to rating it.
 */
public interface RequireOrderDetailContract {

    interface RequireOrderDetailView extends MvpView {
        void onOrderDetailResult(boolean resultOk, String resultInfo, OrderDetailItem orderDetailItem);

        void onEvaluateResult(boolean resultOk, String resultInfo);
    }
}
