package com.valnotra.lxclouddict.logic.wallet.detail;

import org.json.JSONObject;

/**
 * One wallet record: its type code ("2" to "10", see WalletDetailActivity), the time it was made
 * and its signed amount as text.
 */
public class WalletRecord {

    private String type;
    private String orderTime;
    private String price;

    public WalletRecord(String type, String orderTime, String price) {
        this.type = type;
        this.orderTime = orderTime;
        this.price = price;
    }

    static WalletRecord fromJson(JSONObject json) {
        return new WalletRecord(json.optString("type"), json.optString("orderTime"), json.optString("price"));
    }

    public String getType() {
        return type;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getPrice() {
        return price;
    }
}
