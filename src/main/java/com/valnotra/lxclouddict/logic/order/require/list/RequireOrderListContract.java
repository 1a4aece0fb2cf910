package com.valnotra.lxclouddict.logic.order.require.list;

import com.valnotra.lxclouddict.base.MvpView;
import com.valnotra.lxclouddict.bean.RequireOrderListItem;

import java.util.List;

/**
 * The translation-request order list: one page of orders of one status, and the actions on a
 * row. Each action answers with the row's position it was started for.
 */
public interface RequireOrderListContract {

    interface View extends MvpView {
        /** A page of orders, possibly empty. */
        void showOrderList(boolean available, String message, List<RequireOrderListItem> items);

        /** The page could not be loaded. */
        void onLoadNull();

        /** The order was cancelled or deleted on the server. */
        void onDeleteResult(boolean available, int position, String message);

        /**
         * Background work for the row at position has ended (method names it, e.g.
         * "downloadImage"), so the row is drawn again.
         */
        void onCancelResult(boolean available, int position, String method, String message);

        void onRefundResult(boolean available, int position, String message);
    }
}
