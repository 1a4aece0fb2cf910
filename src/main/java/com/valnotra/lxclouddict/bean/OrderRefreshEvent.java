package com.valnotra.lxclouddict.bean;

/**
 * Posted on the EventBus when an order changed, so the order lists of that translate type
 * ("TRANSLATE_REQUIRE" or "TRANSLATE_ONLINE") reload; the list whose status equals orderStatus
 * is the one that posted it and skips it.
 */
public class OrderRefreshEvent {

    private String translateType;
    private String orderStatus;
    /** True when the change was announced by a push message rather than made on this device. */
    private boolean fromPush;

    public OrderRefreshEvent() {
    }

    public OrderRefreshEvent(String translateType, String orderStatus, boolean fromPush) {
        this.translateType = translateType;
        this.orderStatus = orderStatus;
        this.fromPush = fromPush;
    }

    public String getTranslateType() {
        return translateType;
    }

    public void setTranslateType(String translateType) {
        this.translateType = translateType;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }
}
