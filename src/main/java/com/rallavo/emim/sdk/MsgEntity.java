/*
 * Holds one chat message as a serializable value: its direction, kind, sender and receiver,
 * content, send time, oid, voice length, delivery status, and online and read flags. Fields are
 * only stored and returned; nothing is validated or derived from another field. The three full
 * constructors differ only in whether oid and voiceLength are set, and the empty one supplies
 * status and flag defaults for setter-based filling.
 */
package com.rallavo.emim.sdk;

import java.io.Serializable;

/**
 * 消息实体类
 *
 */
public class MsgEntity implements Serializable {

    /**
     * Fixes the serialized form's version. Changing it makes previously serialized MsgEntity data
     * fail to deserialize.
     */
    private static final long serialVersionUID = 597233651311310607L;

    /** 消息类型枚举 */
    public enum Type {
        /** 文本消息 */
        TEXT,
        /** 图片消息 */
        IMAGE,
        /** 语音消息 */
        VOICE,
        /** 视频消息 */
        VIDEO,
        /** 其他消息 */
        OHTER
    }

    /** 消息发送状态枚举 */
    public enum Status {
        /**发送成功*/
        SUCCESS,
        /**发送失败*/
        FAIL,
        /**发送中*/
        SENDING
    }

    /** 消息发送模式枚举 */
    public enum Mode {
        /**发送*/
        SENT,
        /**接收*/
        RECV
    }
    /** 消息发送模式 */
    private Mode mode;

    /** 消息类型 */
    private Type type;

    /** resource */
    private String resource;

    /** 消息ID */
    private String receiptId;

    /** 发送人 */
    private String from;

    /** 接收人 */
    private String to;

    /** 消息内容 */
    private String message;

    /** 发送时间 */
    private String sendTime;

    /** 消息标识符 */
    private String oid;

    /** 语音时长 */
    private int voiceLength;

    /** 消息发送状态 */
    private Status status;

    /** 在线状态 */
    private boolean isOnline;

    /** 是否已读标识 */
    private boolean hasRead;

    /**
     * Starts as a delivered, online, unread message. mode, type and every string stay null and
     * voiceLength stays 0 until set.
     */
    public MsgEntity() {
        this.status = Status.SUCCESS;
        this.isOnline = true;
        this.hasRead = false;
    }

    /**
     * Sets every field except oid, which stays null.
     */
    public MsgEntity(Mode mode, Type type, String resource, String receiptId,
                     String from, String to, String message, String sendTime, int voiceLength,
                     Status status, boolean isOnline, boolean hasRead) {
        this.mode = mode;
        this.type = type;
        this.resource = resource;
        this.receiptId = receiptId;
        this.from = from;
        this.to = to;
        this.message = message;
        this.sendTime = sendTime;
        this.voiceLength = voiceLength;
        this.status = status;
        this.isOnline = isOnline;
        this.hasRead = hasRead;
    }

    /**
     * Leaves oid null and voiceLength 0, for messages that carry no voice duration.
     */
    public MsgEntity(Mode mode, Type type, String resource, String receiptId,
                     String from, String to, String message, String sendTime,
                     Status status, boolean isOnline, boolean hasRead) {
        this.mode = mode;
        this.type = type;
        this.resource = resource;
        this.receiptId = receiptId;
        this.from = from;
        this.to = to;
        this.message = message;
        this.sendTime = sendTime;
        this.status = status;
        this.isOnline = isOnline;
        this.hasRead = hasRead;
    }

    /**
     * The only constructor that sets every field, including oid.
     */
    public MsgEntity(Mode mode, Type type, String resource, String receiptId,
                     String from, String to, String message, String sendTime,
                     String oid, int voiceLength, Status status, boolean isOnline, boolean hasRead) {
        this.mode = mode;
        this.type = type;
        this.resource = resource;
        this.receiptId = receiptId;
        this.from = from;
        this.to = to;
        this.message = message;
        this.sendTime = sendTime;
        this.oid = oid;
        this.voiceLength = voiceLength;
        this.status = status;
        this.isOnline = isOnline;
        this.hasRead = hasRead;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public void setReceiptId(String receiptId) {
        this.receiptId = receiptId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public int getVoiceLength() {
        return voiceLength;
    }

    public void setVoiceLength(int voiceLength) {
        this.voiceLength = voiceLength;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Status changes are unrestricted: any of SENDING, SUCCESS and FAIL can replace any other, and
     * nothing checks the order.
     */
    public void setStatus(Status status) {
        this.status = status;
    }

    public boolean isOnline() {
        return isOnline;
    }

    /**
     * Although the field is named isOnline, bean-style tools see this accessor pair as a property
     * named online.
     */
    public void setOnline(boolean online) {
        this.isOnline = online;
    }

    /**
     * Bean-style tools see this pair as a property named hasRead, not the field's own name.
     */
    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }
}
