/*
 * Fetches one page of wallet records and turns the server's array into WalletRecord objects for
 * the view. The caller passes offset, count and token as strings, and they go into the request
 * unchanged.
 */
package com.valnotra.lxclouddict.logic.wallet.detail;

import com.valnotra.lxclouddict.base.BasePresenter;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads one page of records from "wallet/records", newest first.
 */
public class WalletDetailPresenter extends BasePresenter<WalletDetailContract.WalletDetailView> {

    public void loadRecords(String offset, String count, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("offset", offset);
        params.put("count", count);
        params.put("token", token);
        post("wallet/records", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                // The view always gets a list. It stays empty on failure or when data is not an
                // array, so such an answer looks the same as an empty page.
                List<WalletRecord> records = new ArrayList<>();
                if (success && data instanceof JSONArray) {
                    JSONArray array = (JSONArray) data;
                    for (int i = 0; i < array.length(); i++) {
                        records.add(WalletRecord.fromJson(array.optJSONObject(i)));
                    }
                }
                getView().onRecordsLoaded(success, message, records);
            }
        });
    }
}
