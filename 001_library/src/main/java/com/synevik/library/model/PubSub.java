/*
 * Holds an event string, an int valid-until value and a signature, and is parceled as a nested
 * part of MessagesResponse. writeToParcel and the Parcel constructor both use the order string,
 * int, string, so they have to change together.
 */
package com.synevik.library.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PubSub implements Parcelable {

    private String mEvent;
    /**
     * This is a primitive int, so an instance made with the no-arg constructor reports 0 until
     * setValidUntil runs. Notify's field is a nullable Integer instead.
     */
    private int mValidUntil;
    private String mSignature;

    public PubSub() {
    }

    public String getEvent() {
        return mEvent;
    }

    public void setEvent(String event) {
        mEvent = event;
    }

    public int getValidUntil() {
        return mValidUntil;
    }

    public void setValidUntil(int validUntil) {
        mValidUntil = validUntil;
    }

    public String getSignature() {
        return mSignature;
    }

    public void setSignature(String signature) {
        mSignature = signature;
    }

    @Override
    public String toString() {
        return "PubSub{"
                + "mEvent='" + mEvent + '\''
                + ", mValidUntil=" + mValidUntil
                + ", mSignature='" + mSignature + '\''
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mEvent);
        dest.writeInt(this.mValidUntil);
        dest.writeString(this.mSignature);
    }

    protected PubSub(Parcel in) {
        this.mEvent = in.readString();
        this.mValidUntil = in.readInt();
        this.mSignature = in.readString();
    }

    /**
     * MessagesResponse's parcel constructor reaches this through readParcelable with PubSub's
     * class loader.
     */
    public static final Creator<PubSub> CREATOR = new Creator<PubSub>() {
        @Override
        public PubSub createFromParcel(Parcel source) {
            return new PubSub(source);
        }

        @Override
        public PubSub[] newArray(int size) {
            return new PubSub[size];
        }
    };
}
