package com.valnotra.lxclouddict.bean;

/**
 * A message on the EventBus between the home screen and its tabs: who sent it (the sender's
 * class name), which event it is, and its data. TranslateBaseView still names the sender source
 * and the event type; those read and write the same fields.
 */
public class EventMessage {

    private String sender;
    private String event;
    private Object data;

    public String getSource() {
        return sender;
    }

    public void setSource(String source) {
        this.sender = source;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getType() {
        return event;
    }

    public void setType(String type) {
        this.event = type;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
