/*
 * Turns the server's answers for the online order list and its row actions into calls on the list
 * view. Each request builds a fresh parameter map, posts it, and hands the outcome to the view in
 * its callback. The row actions keep the row position as a final value so the answer can be
 * matched to the row that started it. The presenter has no fields of its own, so calls do not
 * depend on each other.
 */
package com.valnotra.lxclouddict.logic.order.online.list;

import com.valnotra.lxclouddict.base.BasePresenter;
import com.valnotra.lxclouddict.bean.OnlineOrderListItem;
import com.valnotra.lxclouddict.bean.OrderDetailItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the logged-in user's online orders ("order/online/list") page by page and runs the row
 * actions: refund ("order/refund"), cancel or delete ("order/delete") and the detail
 * ("order/detail").
 */
public class OrderOnlineListPresenter extends BasePresenter<OrderOnlineListContract.View2> {

    /**
     * Skipped when no view is attached, so the dialog is only touched while a screen exists.
     */
    public void setLoadingState(int visibility, String message) {
        if (isViewAttached()) {
            getView().showProgressDialog(visibility, message);
        }
    }

    /**
     * status "" asks for every order; offset and count choose the page.
     */
    public void loadOrderList(String offset, String status, String count) {
        Map<String, String> params = new HashMap<>();
        params.put("offset", offset);
        params.put("status", status);
        params.put("count", count);
        post("order/online/list", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                // A failed request calls onLoadNull instead of onOrderListResult, so the view can
                // tell a load error from an empty page.
                if (!success) {
                    getView().onLoadNull();
                    return;
                }
                List<OnlineOrderListItem> list = new ArrayList<>();
                // A success whose data is not a JSON array still reaches the view, as an empty
                // list. Each array element becomes one row item, in the server's order.
                if (data instanceof JSONArray) {
                    JSONArray array = (JSONArray) data;
                    for (int i = 0; i < array.length(); i++) {
                        list.add(new OnlineOrderListItem(array.optJSONObject(i)));
                    }
                }
                // success is always true here, because every failure returned above.
                getView().onOrderListResult(true, message, list);
            }
        });
    }

    public void refundOrder(String orderId, final int position) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        post("order/refund", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                // position is the value given to refundOrder and comes back unchanged; it is not
                // checked against the list's current rows.
                getView().onRefundResult(success, position, message);
            }
        });
    }

    public void deleteOrder(String orderId, final int position) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        post("order/delete", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                // Same as refundOrder: the captured position goes back with the server's answer.
                getView().onDeleteResult(success, position, message);
            }
        });
    }

    public void loadOrderDetail(String orderId, final int position) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        post("order/detail", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                // The detail counts as loaded only when the call succeeded and its data is a JSON
                // object. A success with any other data gives a null item and is reported as a
                // failure.
                OrderDetailItem item = success && data instanceof JSONObject ? new OrderDetailItem((JSONObject) data) : null;
                getView().onOrderDetailResult(position, item != null, message, item);
            }
        });
    }
}
