package com.valnotra.lxclouddict.bean;

import org.json.JSONObject;

/**
 * One row of the online (live translation) order list, read from the server's order list. Times
 * are milliseconds; status is "-1" unpaid, "0" paid, "1" in service, "2" finished, "4" refunded.
 */
public class OnlineOrderListItem {

    private String orderId;
    private String status;
    private String type;
    private String price;
    private String duration;
    private String evaluateStatus;
    private String chatId;
    private long orderTime;
    private long finishTime;

    public OnlineOrderListItem(JSONObject json) {
        this.orderId = json.optString("orderId");
        this.status = json.optString("status");
        this.type = json.optString("type");
        this.price = json.optString("price");
        this.duration = json.optString("duration");
        this.evaluateStatus = json.optString("evaluateStatus");
        this.chatId = json.optString("chatId");
        this.orderTime = json.optLong("orderTime");
        this.finishTime = json.optLong("finishTime");
    }

    public String getOrderId() {
        return orderId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /** The order type the payment screen is opened with, "CHAT" for these orders. */
    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    /** Minutes of conversation. */
    public String getDuration() {
        return duration;
    }

    /** "0" while the order has not been rated, "1" once it has. */
    public String getEvaluateStatus() {
        return evaluateStatus;
    }

    /** The conversation the order's chat runs in. */
    public String getChatId() {
        return chatId;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public long getFinishTime() {
        return finishTime;
    }
}
