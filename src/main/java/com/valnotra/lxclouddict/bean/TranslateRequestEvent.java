package com.valnotra.lxclouddict.bean;

/**
 * Posted on the EventBus when a translation type is chosen on the dictionary tab: "TEXT", "VOICE"
 * or "IMAGE".
 */
public class TranslateRequestEvent {

    private final String type;

    public TranslateRequestEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
