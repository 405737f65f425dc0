package com.synevik.library.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable wrapper around a single message count. The value is fixed by either constructor and
 * has only a getter. The parcel form is just that one int, written by writeToParcel and read back
 * by the Parcel constructor.
 */
public class MessagesCountResponse implements Parcelable {

    public MessagesCountResponse(int messagesCount) {
        this.messagesCount = messagesCount;
    }

    private int messagesCount;

    /**
     * Reads the one int that writeToParcel writes.
     */
    public MessagesCountResponse(Parcel in) {
        messagesCount = in.readInt();
    }

    public static final Creator<MessagesCountResponse> CREATOR = new Creator<MessagesCountResponse>() {
        @Override
        public MessagesCountResponse createFromParcel(Parcel in) {
            return new MessagesCountResponse(in);
        }

        @Override
        public MessagesCountResponse[] newArray(int size) {
            return new MessagesCountResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(messagesCount);
    }

    public int getMessagesCount() {
        return messagesCount;
    }
}
