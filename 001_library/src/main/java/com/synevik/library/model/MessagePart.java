/*
 * A parcelable pair of a text and an int type, stored in a Message's image link list. The type
 * code's meaning is not defined here. It is written and read as text then type, and that order
 * must be kept in both places.
 */
package com.synevik.library.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MessagePart implements Parcelable {
    private String text;
    private int type;

    public MessagePart(String text, int type) {
        this.text = text;
        this.type = type;
    }

    /**
     * Public so that CREATOR can call it. It must read in the same order as writeToParcel.
     */
    public MessagePart(Parcel in) {
        text = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessagePart> CREATOR = new Creator<MessagePart>() {
        @Override
        public MessagePart createFromParcel(Parcel in) {
            return new MessagePart(in);
        }

        @Override
        public MessagePart[] newArray(int size) {
            return new MessagePart[size];
        }
    };

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
