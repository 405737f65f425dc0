/*
 * Holds one chat's data in mutable fields and lets Android carry it between components as a
 * Parcelable. The CREATOR calls the protected Parcel constructor, which reads the fields back in
 * exactly the order writeToParcel wrote them. ChatBuilder fills an instance through the public
 * setters.
 */
package com.synevik.library.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Contains information about the Chat connect to the particular Device.
 */
public class Chat implements Parcelable {

    /**
     * Chat identifier
     */
    private Integer mId;

    /**
     * Secret of the Chat
     */
    private String mSecret;

    /**
     * Identifier of the particular product
     */
    private int mProductId;

    /**
     * Customer name
     */
    private String mCustomer;

    /**
     * Relevancy of this Chat for agent
     */
    private boolean mNeedsAttention;

    /**
     * Chat locale
     */
    private String mLocale;

    /**
     * Time of last message
     */
    private String mLastMessageTime;

    /**
     * Chat name
     */
    private String mName;

    /**
     * Notes
     */
    private String mNotes;

    /**
     * Boxed, so it can be null before an id is assigned. After a parcel round trip it is always
     * non-null, because it is written and read with writeInt and readInt.
     */
    public Integer getId() {
        return mId;
    }

    public void setId(Integer id) {
        mId = id;
    }

    public String getSecret() {
        return mSecret;
    }

    public void setSecret(String secret) {
        mSecret = secret;
    }

    public String getCustomer() {
        return mCustomer;
    }

    public void setCustomer(String customer) {
        mCustomer = customer;
    }

    public boolean isNeedsAttention() {
        return mNeedsAttention;
    }

    public void setNeedsAttention(boolean needsAttention) {
        mNeedsAttention = needsAttention;
    }

    public String getLocale() {
        return mLocale;
    }

    public void setLocale(String locale) {
        mLocale = locale;
    }

    public String getLastMessageTime() {
        return mLastMessageTime;
    }

    public void setLastMessageTime(String lastMessageTime) {
        mLastMessageTime = lastMessageTime;
    }

    @Override
    public String toString() {
        return "Chat{" +
                "mId=" + mId +
                ", mSecret='" + mSecret + '\'' +
                ", mProductId=" + mProductId +
                ", mCustomer='" + mCustomer + '\'' +
                ", mNeedsAttention=" + mNeedsAttention +
                ", mLocale='" + mLocale + '\'' +
                ", mLastMessageTime='" + mLastMessageTime + '\'' +
                ", mName='" + mName + '\'' +
                ", mNotes='" + mNotes + '\'' +
                '}';
    }

    public int getProductId() {
        return mProductId;
    }

    /**
     * The product id is a primitive int, so a chat that never had it set reports 0 rather than
     * null.
     */
    public void setProductId(int product) {
        mProductId = product;
    }

    public String getNotes() {
        return mNotes;
    }

    public void setNotes(String notes) {
        mNotes = notes;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * No-argument constructor used by ChatBuilder; every field starts at its Java default (null, 0
     * or false).
     */
    public Chat(){}

    /**
     * Reads must mirror writeToParcel one for one, in the same order, since a Parcel has no field
     * names. Adding a field means adding it at the same position in both methods.
     */
    protected Chat(Parcel in) {
        mId = in.readInt();
        mSecret = in.readString();
        mProductId = in.readInt();
        mCustomer = in.readString();
        // The flag travels as a byte: 1 for true and 0 for false. Any non-zero byte reads back as
        // true.
        mNeedsAttention = in.readByte() != 0;
        mLocale = in.readString();
        mLastMessageTime = in.readString();
        mName = in.readString();
        mNotes = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here is the contract that the Parcel constructor reads back.
        dest.writeInt(mId);
        dest.writeString(mSecret);
        dest.writeInt(mProductId);
        dest.writeString(mCustomer);
        dest.writeByte((byte) (mNeedsAttention ? 1 : 0));
        dest.writeString(mLocale);
        dest.writeString(mLastMessageTime);
        dest.writeString(mName);
        dest.writeString(mNotes);
    }

    /**
     * Used by the Android framework to rebuild Chat objects, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<Chat> CREATOR = new Parcelable.Creator<Chat>() {
        @Override
        public Chat createFromParcel(Parcel source) {
            return new Chat(source);
        }

        @Override
        public Chat[] newArray(int size) {
            return new Chat[size];
        }
    };
}
