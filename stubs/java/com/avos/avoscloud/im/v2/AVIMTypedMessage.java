// Stand-in for LeanCloud's IM SDK (com.avos.avoscloud.im.v2.AVIMTypedMessage): one message of a
// conversation (this stand-in carries text).
package com.avos.avoscloud.im.v2;

public class AVIMTypedMessage {
    private final String from;
    private final String text;
    private final long timestamp;

    public AVIMTypedMessage(String from, String text) {
        this.from = from;
        this.text = text;
        this.timestamp = System.currentTimeMillis();
    }

    public String getFrom() {
        return from;
    }

    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
