package com.valnotra.lxclouddict.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One row of the translation-request ("require") order list. The type is "TEXT", "VOICE" or
 * "IMAGE"; the content is the text to translate, the voice length is in seconds and the image
 * name is the file kept on the server. Times are milliseconds, currentTime being the server's
 * clock when the list was read.
 */
public class RequireOrderListItem implements Parcelable {

    private String orderId;
    private String status;
    private String type;
    private String content;
    private String voiceLength;
    private String imageName;
    private String imageRows;
    private String price;
    private String languageCode;
    private String evaluateFlag;
    private long orderTime;
    private long currentTime;

    public RequireOrderListItem(JSONObject json) {
        this.orderId = json.optString("orderId");
        this.status = json.optString("status");
        this.type = json.optString("type");
        this.content = json.optString("content");
        this.voiceLength = json.optString("voiceLength");
        this.imageName = json.optString("imageName");
        this.imageRows = json.optString("imageRows");
        this.price = json.optString("price");
        this.languageCode = json.optString("languageCode");
        this.evaluateFlag = json.optString("evaluateFlag");
        this.orderTime = json.optLong("orderTime");
        this.currentTime = json.optLong("currentTime");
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

    /** "TEXT", "VOICE" or "IMAGE". */
    public String getTransType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getVoiceLength() {
        return voiceLength;
    }

    public String getImageName() {
        return imageName;
    }

    /** Rows of an image order priced by rows; empty when the image was priced by its text. */
    public String getImageRows() {
        return imageRows;
    }

    public String getPrice() {
        return price;
    }

    /** The code of the language to translate into. */
    public String getLanguageCode() {
        return languageCode;
    }

    /** "0" while the order has not been rated, "1" once it has. */
    public String getEvaluateFlag() {
        return evaluateFlag;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match RequireOrderListItem(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderId);
        dest.writeString(this.status);
        dest.writeString(this.type);
        dest.writeString(this.content);
        dest.writeString(this.voiceLength);
        dest.writeString(this.imageName);
        dest.writeString(this.imageRows);
        dest.writeString(this.price);
        dest.writeString(this.languageCode);
        dest.writeString(this.evaluateFlag);
        dest.writeLong(this.orderTime);
        dest.writeLong(this.currentTime);
    }

    protected RequireOrderListItem(Parcel in) {
        this.orderId = in.readString();
        this.status = in.readString();
        this.type = in.readString();
        this.content = in.readString();
        this.voiceLength = in.readString();
        this.imageName = in.readString();
        this.imageRows = in.readString();
        this.price = in.readString();
        this.languageCode = in.readString();
        this.evaluateFlag = in.readString();
        this.orderTime = in.readLong();
        this.currentTime = in.readLong();
    }

    public static final Creator<RequireOrderListItem> CREATOR = new Creator<RequireOrderListItem>() {
        @Override
        public RequireOrderListItem createFromParcel(Parcel source) {
            return new RequireOrderListItem(source);
        }

        @Override
        public RequireOrderListItem[] newArray(int size) {
            return new RequireOrderListItem[size];
        }
    };
}
