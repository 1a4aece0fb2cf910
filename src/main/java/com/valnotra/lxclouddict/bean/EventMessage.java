package com.valnotra.lxclouddict.bean;

/**
 * A message on the EventBus between the home screen and its tabs: who sent it (the sender's
 * class name), which event it is, and its data. The screens name the sender uniqueCode, source or
 * sender, and the event id, type or event; each pair reads and writes the same field.
 */
public class EventMessage {

    private String sender;
    private String event;
    private Object data;

    public String getUniqueCode() {
        return sender;
    }

    public void setUniqueCode(String uniqueCode) {
        this.sender = uniqueCode;
    }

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

    public String getId() {
        return event;
    }

    public void setId(String id) {
        this.event = id;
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
