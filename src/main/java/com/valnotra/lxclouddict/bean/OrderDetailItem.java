/*
 * Holds one order as the server's detail answer gives it and carries it between screens as a
 * Parcelable. The JSON constructor reads each key into the field of the same name. optString turns
 * a missing key into "" and a JSON null into the text "null", so no string field built from JSON
 * is null. The Parcel constructor must read the fields in exactly the order writeToParcel writes
 * them.
 */
package com.valnotra.lxclouddict.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The full record of one order, online ("CHAT") or translation request ("TEXT", "VOICE",
 * "IMAGE"), as the server's order detail gives it. Grade "0" means not yet rated.
 */
public class OrderDetailItem implements Parcelable {

    private String orderId;
    private String status;
    /**
     * Read from the "type" key but handed out by getTransType.
     */
    private String type;
    /**
     * Read from the "language" key but handed out by getLanguageCode.
     */
    private String language;
    private String price;
    private String payMoney;
    private String grade;
    private String evaluate;
    private String chatTime;
    /**
     * The only number kept as a long; optLong gives 0 when the key is missing or not a number.
     */
    private long startTime;
    private String textLength;
    private String duration;
    private String imageRows;
    private String remark;
    private String originText;
    private String translation;
    private String originFile;
    private String transFile;

    /**
     * A missing key does not throw: strings become "" and startTime becomes 0.
     */
    public OrderDetailItem(JSONObject json) {
        this.orderId = json.optString("orderId");
        this.status = json.optString("status");
        this.type = json.optString("type");
        this.language = json.optString("language");
        this.price = json.optString("price");
        this.payMoney = json.optString("payMoney");
        this.grade = json.optString("grade");
        this.evaluate = json.optString("evaluate");
        this.chatTime = json.optString("chatTime");
        this.startTime = json.optLong("startTime");
        this.textLength = json.optString("textLength");
        this.duration = json.optString("duration");
        this.imageRows = json.optString("imageRows");
        this.remark = json.optString("remark");
        this.originText = json.optString("originText");
        this.translation = json.optString("translation");
        this.originFile = json.optString("originFile");
        this.transFile = json.optString("transFile");
    }

    public String getOrderId() {
        return orderId;
    }

    public String getStatus() {
        return status;
    }

    /** "CHAT", "TEXT", "VOICE" or "IMAGE". */
    public String getTransType() {
        // Taken from the "type" key.
        return type;
    }

    /** The code of the language translated into. */
    public String getLanguageCode() {
        // Taken from the "language" key.
        return language;
    }

    public String getPrice() {
        return price;
    }

    /** The amount paid for the order. */
    public String getPayMoney() {
        return payMoney;
    }

    public String getGrade() {
        // Kept as text, so a not-yet-rated check compares it with "0".
        return grade;
    }

    public String getEvaluate() {
        return evaluate;
    }

    /** Minutes the online conversation lasted. */
    public String getChatTime() {
        return chatTime;
    }

    /** When the online conversation started, in milliseconds. */
    public long getStartTime() {
        return startTime;
    }

    public String getTextLength() {
        return textLength;
    }

    /** Seconds of a voice order. */
    public String getDuration() {
        return duration;
    }

    public String getImageRows() {
        return imageRows;
    }

    public String getRemark() {
        return remark;
    }

    public String getOriginText() {
        return originText;
    }

    public String getTranslation() {
        return translation;
    }

    /** The server's name of the voice or image file sent for translation. */
    public String getOriginFile() {
        return originFile;
    }

    /** The server's name of the translator's voice file; empty when there is none. */
    public String getTransFile() {
        return transFile;
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so there are no special contents to report.
        return 0;
    }

    /**
     * The order here must match OrderDetailItem(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Seventeen strings and one long in field order; startTime is the tenth value and the only
        // writeLong.
        dest.writeString(this.orderId);
        dest.writeString(this.status);
        dest.writeString(this.type);
        dest.writeString(this.language);
        dest.writeString(this.price);
        dest.writeString(this.payMoney);
        dest.writeString(this.grade);
        dest.writeString(this.evaluate);
        dest.writeString(this.chatTime);
        // The one long in the stream; its place must match the readLong in the Parcel constructor.
        dest.writeLong(this.startTime);
        dest.writeString(this.textLength);
        dest.writeString(this.duration);
        dest.writeString(this.imageRows);
        dest.writeString(this.remark);
        dest.writeString(this.originText);
        dest.writeString(this.translation);
        dest.writeString(this.originFile);
        dest.writeString(this.transFile);
    }

    /**
     * Reads the values back in the order writeToParcel wrote them. Parcel keeps no field names, so
     * a mismatch would fill the wrong fields without any error.
     */
    protected OrderDetailItem(Parcel in) {
        this.orderId = in.readString();
        this.status = in.readString();
        this.type = in.readString();
        this.language = in.readString();
        this.price = in.readString();
        this.payMoney = in.readString();
        this.grade = in.readString();
        this.evaluate = in.readString();
        this.chatTime = in.readString();
        // Read as a long in the tenth place, to match writeLong in writeToParcel.
        this.startTime = in.readLong();
        this.textLength = in.readString();
        this.duration = in.readString();
        this.imageRows = in.readString();
        this.remark = in.readString();
        this.originText = in.readString();
        this.translation = in.readString();
        this.originFile = in.readString();
        this.transFile = in.readString();
    }

    /**
     * The Parcelable framework looks up this static field by name to rebuild items from a Parcel.
     */
    public static final Creator<OrderDetailItem> CREATOR = new Creator<OrderDetailItem>() {
        @Override
        public OrderDetailItem createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which relies on writeToParcel's order.
            return new OrderDetailItem(source);
        }

        @Override
        public OrderDetailItem[] newArray(int size) {
            // Used for arrays of this type; the slots start as null.
            return new OrderDetailItem[size];
        }
    };
}
