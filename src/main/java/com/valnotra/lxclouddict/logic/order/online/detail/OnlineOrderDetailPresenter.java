/*
 * Sends an online order's rating and comment to "order/evaluate" and reports the server's success
 * flag and message to the order detail view; any data in the answer is ignored. The loading dialog
 * is shown and hidden only through setLoadingVisibility, which evaluateOrder itself does not call.
 */
package com.valnotra.lxclouddict.logic.order.online.detail;

import com.valnotra.lxclouddict.base.BasePresenter;
import com.valnotra.lxclouddict.logic.order.online.detail.contract.OrderDetailView;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the rating of an online order ("order/evaluate").
 */
public class OnlineOrderDetailPresenter extends BasePresenter<OrderDetailView> {

    public void setLoadingVisibility(int visibility, String message) {
        if (isViewAttached()) {
            getView().showProgressDialog(visibility, message);
        }
    }

    /**
     * grade is the rating as text, e.g. "4.5"; evaluate is the comment, possibly empty.
     */
    public void evaluateOrder(String orderId, String grade, String evaluate) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("grade", grade);
        // The comment is put as given; an empty comment is sent as an empty string.
        params.put("evaluate", evaluate);
        post("order/evaluate", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                getView().onEvaluateRequireOrderResult(success, message);
            }
        });
    }
}
