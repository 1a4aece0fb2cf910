package com.valnotra.lxclouddict.bean;

/**
 * A message on the EventBus between the home screen and its tabs: who sent it (the sender's
 * class name), which event it is, and its data.
 */
public class EventMessage {

    private String sender;
    private String event;
    private Object data;

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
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
