/*
 * Carries a result of order records (an end flag, status, server time and message, plus a list of
 * DataBean rows) and lets Android pass it between components as a Parcelable. Each class writes
 * its fields in a fixed order in writeToParcel, and its Parcel constructor reads them back in that
 * same order. The outer list is written element by element, so each DataBean is rebuilt through
 * its own CREATOR.
 */
package com.rallavo.emim.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ZorderBean implements Parcelable{

    private boolean isEnd;
    private String status;
    private String serverTime;
    private String msg;
    /**
     * After a round trip through a Parcel this is always a new ArrayList, and a null list comes
     * back empty because readList adds nothing for it.
     */
    private List<DataBean> data;

    /**
     * Prints every row through DataBean.toString, so the output grows with the list.
     */
    @Override
    public String toString() {
        return "ZorderBean{" +
                "isEnd=" + isEnd +
                ", status='" + status + '\'' +
                ", serverTime='" + serverTime + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public boolean isIsEnd() {
        return isEnd;
    }

    public void setIsEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One order row; it is Parcelable on its own so the outer list can be written and read element
     * by element.
     */
    public static class DataBean implements Parcelable {
        /**
         * oid : 订单ID
         * status : 订单状态
         * beginDate : 订单生成日期
         * chatTime : 聊天时长
         * evaluationGrade : 评价等级
         * money : 聊天费
         * takingTime : 计费时间
         */

        private String oid;
        private int status;
        private String beginDate;
        private String chatTime;
        private String evaluationGrade;
        private String conversationId;
        private String TagLanguage;
        /**
         * Kept as a double in memory and written with writeDouble, so the value is not rounded in
         * transfer.
         */
        private double money;
        private int takingTime;
        private String ciUserName;

        @Override
        public String toString() {
            return "DataBean{" +
                    "oid='" + oid + '\'' +
                    ", status=" + status +
                    ", beginDate='" + beginDate + '\'' +
                    ", chatTime='" + chatTime + '\'' +
                    ", evaluationGrade='" + evaluationGrade + '\'' +
                    ", conversationId='" + conversationId + '\'' +
                    ", TagLanguage='" + TagLanguage + '\'' +
                    ", money=" + money +
                    ", takingTime=" + takingTime +
                    ", ciUserName='" + ciUserName + '\'' +
                    '}';
        }

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getBeginDate() {
            return beginDate;
        }

        public void setBeginDate(String beginDate) {
            this.beginDate = beginDate;
        }

        public String getChatTime() {
            return chatTime;
        }

        public void setChatTime(String chatTime) {
            this.chatTime = chatTime;
        }

        public String getEvaluationGrade() {
            return evaluationGrade;
        }

        public void setEvaluationGrade(String evaluationGrade) {
            this.evaluationGrade = evaluationGrade;
        }

        public String getConversationId() {
            return conversationId;
        }

        public void setConversationId(String conversationId) {
            this.conversationId = conversationId;
        }

        public String getTagLanguage() {
            return TagLanguage;
        }

        public void setTagLanguage(String TagLanguage) {
            this.TagLanguage = TagLanguage;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public int getTakingTime() {
            return takingTime;
        }

        public void setTakingTime(int takingTime) {
            this.takingTime = takingTime;
        }

        public String getCiUserName() {
            return ciUserName;
        }

        public void setCiUserName(String ciUserName) {
            this.ciUserName = ciUserName;
        }

        /**
         * Returns 0 because no field is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The field order here is the parcel format. The Parcel constructor reads the same
         * sequence, so adding, removing or reordering a field must change both sides together, or
         * every later read gets a misaligned value.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.oid);
            dest.writeInt(this.status);
            dest.writeString(this.beginDate);
            dest.writeString(this.chatTime);
            dest.writeString(this.evaluationGrade);
            dest.writeString(this.conversationId);
            dest.writeString(this.TagLanguage);
            dest.writeDouble(this.money);
            dest.writeInt(this.takingTime);
            dest.writeString(this.ciUserName);
        }

        /**
         * No-argument constructor for code that fills a row through the setters.
         */
        public DataBean() {
        }

        /**
         * Reads in the exact order writeToParcel wrote. It is protected, so outside code rebuilds
         * rows through CREATOR.
         */
        protected DataBean(Parcel in) {
            this.oid = in.readString();
            this.status = in.readInt();
            this.beginDate = in.readString();
            this.chatTime = in.readString();
            this.evaluationGrade = in.readString();
            this.conversationId = in.readString();
            this.TagLanguage = in.readString();
            this.money = in.readDouble();
            this.takingTime = in.readInt();
            this.ciUserName = in.readString();
        }

        /**
         * Android looks up this static field by the name CREATOR when unparceling. It rebuilds a
         * row through the Parcel constructor, and newArray supplies typed arrays.
         */
        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is stored as one byte, 1 for true and 0 for false; the constructor reads any
        // nonzero byte as true.
        dest.writeByte(this.isEnd ? (byte) 1 : (byte) 0);
        dest.writeString(this.status);
        dest.writeString(this.serverTime);
        dest.writeString(this.msg);
        // writeList writes the size and then each element with its class name, so DataBean rows
        // are restored through their own CREATOR.
        dest.writeList(this.data);
    }

    public ZorderBean() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them.
     */
    protected ZorderBean(Parcel in) {
        this.isEnd = in.readByte() != 0;
        this.status = in.readString();
        this.serverTime = in.readString();
        this.msg = in.readString();
        // readList appends into an existing list, so a fresh ArrayList is made first. DataBean's
        // class loader lets the reader resolve the class name stored with each element.
        this.data = new ArrayList<DataBean>();
        in.readList(this.data, DataBean.class.getClassLoader());
    }

    /**
     * Static CREATOR that Android looks up to rebuild the bean from a Parcel.
     */
    public static final Parcelable.Creator<ZorderBean> CREATOR = new Parcelable.Creator<ZorderBean>() {
        @Override
        public ZorderBean createFromParcel(Parcel source) {
            return new ZorderBean(source);
        }

        @Override
        public ZorderBean[] newArray(int size) {
            return new ZorderBean[size];
        }
    };
}
