/*
 * Parcelable user record that carries id, name, mobile, avatar, address and a login flag between
 * Android components. writeToParcel and the Parcel constructor must handle fields in the same
 * order, and CREATOR is what Android uses to rebuild instances from a parcel.
 */
package com.valnotra.lxclouddict.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable {

    private String userId;
    private String name;
    private String mobile;
    private String avatar;
    /**
     * Set only through the four-argument constructor or when read from a parcel; there is no
     * setter.
     */
    private boolean loggedIn;
    private String address;

    public User() {
    }

    /**
     * Leaves mobile and address null.
     */
    public User(String userId, String name, String avatar, boolean loggedIn) {
        this.userId = userId;
        this.name = name;
        this.avatar = avatar;
        this.loggedIn = loggedIn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.name);
        dest.writeString(this.mobile);
        dest.writeString(this.avatar);
        dest.writeString(this.address);
        // The flag is written last as one byte, 1 for true and 0 for false.
        dest.writeByte(this.loggedIn ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering either side shifts every value,
     * so for example name would receive the userId string.
     */
    protected User(Parcel in) {
        this.userId = in.readString();
        this.name = in.readString();
        this.mobile = in.readString();
        this.avatar = in.readString();
        this.address = in.readString();
        // Any nonzero byte is read back as true.
        this.loggedIn = in.readByte() != 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override public User[] newArray(int size) {
            return new User[size];
        }
    };
}
