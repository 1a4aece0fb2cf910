/*
 * Fetches one translation-request order and posts its rating, forwarding each answer to the detail
 * view. No state is kept, so the two calls are independent of each other.
 */
package com.valnotra.lxclouddict.logic.order.require.detail;

import com.valnotra.lxclouddict.base.BasePresenter;
import com.valnotra.lxclouddict.bean.OrderDetailItem;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads a translation-request order ("order/detail") and sends its rating ("order/evaluate").
 */
public class RequireOrderDetailPresenter extends BasePresenter<RequireOrderDetailContract.RequireOrderDetailView> {

    /**
     * Skipped when no view is attached.
     */
    public void setLoadingVisibility(int visibility, String message) {
        if (isViewAttached()) {
            getView().showProgressDialog(visibility, message);
        }
    }

    public void loadDetail(String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        post("order/detail", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                // A success without a JSON object is reported as a failure with a null item, so
                // the view gets an item only when resultOk is true.
                OrderDetailItem item = success && data instanceof JSONObject ? new OrderDetailItem((JSONObject) data) : null;
                getView().onOrderDetailResult(item != null, message, item);
            }
        });
    }

    /**
     * grade is the rating as text, e.g. "4.0"; evaluate is the comment, possibly empty.
     */
    public void submitEvaluate(String orderId, String grade, String evaluate) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        // grade and evaluate go to the server as given; their range and emptiness are not checked
        // here.
        params.put("grade", grade);
        params.put("evaluate", evaluate);
        post("order/evaluate", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                getView().onEvaluateResult(success, message);
            }
        });
    }
}
