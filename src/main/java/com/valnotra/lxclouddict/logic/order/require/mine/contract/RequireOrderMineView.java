package com.valnotra.lxclouddict.logic.order.require.mine.contract;

import com.valnotra.lxclouddict.base.MvpView;
import com.valnotra.lxclouddict.bean.OrderDetailItem;

/**
 * The screen of one of the user's translation-request orders: the order's record and its voice
 * or image files as they arrive.
 */
public interface RequireOrderMineView extends MvpView {
    /** Called with the loaded order; a failed load shows the load-failed dialog instead. */
    void onOrderDetailResult(boolean success, String msg, OrderDetailItem detailItem);

    /** flag is the one given to downloadFile; path is where the file was written. */
    void onFileDownloaded(boolean success, String msg, int flag, String path);
}
