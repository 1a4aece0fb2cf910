/*
 * Fetches one of the user's orders and, when asked, its attached files, passing each result back
 * to the view. A failed detail load never calls onOrderDetailResult. Instead it hides the progress
 * dialog and shows the load-failed dialog itself. Downloads carry the caller's flag and target
 * path back, so the view can tell which file arrived.
 */
package com.valnotra.lxclouddict.logic.order.require.mine;

import android.view.View;

import com.valnotra.lxclouddict.base.BasePresenter;
import com.valnotra.lxclouddict.bean.OrderDetailItem;
import com.valnotra.lxclouddict.logic.order.require.mine.contract.RequireOrderMineView;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads one of the user's translation-request orders ("order/detail") and fetches its voice and
 * image files.
 */
public class RequireOrderMinePresenter extends BasePresenter<RequireOrderMineView> {

    public void setViewState(int visibility, String message) {
        if (isViewAttached()) {
            getView().showProgressDialog(visibility, message);
        }
    }

    public void loadOrderDetail(String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        post("order/detail", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                // Only a success with a JSON object builds the item; a success with other data
                // takes the failure branch.
                if (success && data instanceof JSONObject) {
                    getView().onOrderDetailResult(true, message, new OrderDetailItem((JSONObject) data));
                } else {
                    // The dialog is hidden here because no result call will reach the view on this
                    // path.
                    getView().showProgressDialog(View.GONE, null);
                    getView().showLoadFailedDialog();
                }
            }
        });
    }

    /**
     * Fetches the server's file fileName from url into path; flag comes back with the answer.
     */
    public void downloadFile(final int flag, String url, String fileName, final String path) {
        String address;
        try {
            // The name is URL-encoded as UTF-8 so spaces and other characters survive in the
            // query; for example, "a b.jpg" becomes "a+b.jpg".
            address = url + "?fileName=" + URLEncoder.encode(fileName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this unencoded fallback is not reached in
            // practice.
            address = url + "?fileName=" + fileName;
        }
        download(address, path, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                // The view hears of failures as well as successes, unlike the list presenter's
                // image download, which reports successes only.
                getView().onFileDownloaded(success, message, flag, path);
            }
        });
    }
}
