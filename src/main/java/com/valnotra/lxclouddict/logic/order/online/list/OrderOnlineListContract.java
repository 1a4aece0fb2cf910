package com.valnotra.lxclouddict.logic.order.online.list;

import com.valnotra.lxclouddict.base.MvpView;
import com.valnotra.lxclouddict.bean.OnlineOrderListItem;
import com.valnotra.lxclouddict.bean.OrderDetailItem;

import java.util.List;

/**
 * The online order list: one page of orders of one status, and the actions on a row. Each action
 * answers with the row's position it was started for.
 */
public interface OrderOnlineListContract {

    interface View2 extends MvpView {
        /** A page of orders, possibly empty. */
        void onOrderListResult(boolean success, String message, List<OnlineOrderListItem> list);

        /** The page could not be loaded. */
        void onLoadNull();

        /** The order was cancelled or deleted on the server. */
        void onDeleteResult(boolean success, int position, String message);

        void onRefundResult(boolean success, int position, String message);

        void onOrderDetailResult(int position, boolean success, String message, OrderDetailItem item);
    }
}
