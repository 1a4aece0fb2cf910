package com.valnotra.lxclouddict.logic.order.require.list;

import com.valnotra.lxclouddict.base.BasePresenter;
import com.valnotra.lxclouddict.bean.RequireOrderListItem;

import org.json.JSONArray;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the logged-in user's translation-request orders ("order/require/list") page by page,
 * runs the row actions (refund "order/refund", cancel or delete "order/delete") and fetches the
 * images of photo orders.
 */
public class RequireOrderListPresenter extends BasePresenter<RequireOrderListContract.View> {

    public void setLoadingVisibility(int visibility, String message) {
        if (isViewAttached()) {
            getView().showProgressDialog(visibility, message);
        }
    }

    /**
     * status "" asks for every order; offset and count choose the page.
     */
    public void loadOrders(String offset, String status, String count) {
        Map<String, String> params = new HashMap<>();
        params.put("offset", offset);
        params.put("status", status);
        params.put("count", count);
        post("order/require/list", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                if (!success) {
                    getView().onLoadNull();
                    return;
                }
                List<RequireOrderListItem> items = new ArrayList<>();
                if (data instanceof JSONArray) {
                    JSONArray array = (JSONArray) data;
                    for (int i = 0; i < array.length(); i++) {
                        items.add(new RequireOrderListItem(array.optJSONObject(i)));
                    }
                }
                getView().showOrderList(true, message, items);
            }
        });
    }

    public void refundOrder(String orderId, final int position) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        post("order/refund", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                getView().onRefundResult(success, position, message);
            }
        });
    }

    /**
     * Cancels an unpaid order or deletes a finished or refunded one.
     */
    public void closeOrder(String orderId, final int position) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        post("order/delete", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                getView().onDeleteResult(success, position, message);
            }
        });
    }

    /**
     * Fetches the server's file fileName from url into localPath; the row at position is drawn
     * again when it has arrived.
     */
    public void downloadImage(final int position, String url, String fileName, String localPath) {
        String address;
        try {
            address = url + "?fileName=" + URLEncoder.encode(fileName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            address = url + "?fileName=" + fileName;
        }
        download(address, localPath, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                if (success) {
                    getView().onCancelResult(true, position, "downloadImage", message);
                }
            }
        });
    }
}
