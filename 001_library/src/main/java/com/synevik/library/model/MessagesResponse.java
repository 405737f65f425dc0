/*
 * Holds one page of chat messages with its prev and next paging values, a PubSub record and a map
 * of agents, and carries them between Android components as a Parcelable. writeToParcel writes
 * messages, prev, next, public meta and agents in that order. The protected Parcel constructor
 * reads them back in the same order, so the two have to change together. CREATOR is the hook
 * Android uses to rebuild an instance from a parcel through that constructor.
 */
package com.synevik.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.synevik.library.core.repository.models.remote.conversation.Agent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessagesResponse implements Parcelable {

    /**
     * Starts as an empty list in the public constructor, so addMessage works right away. The
     * parcel constructor replaces it with the list it reads back.
     */
    private List<Message> mMessages;
    private String mPrev;
    private String mNext;
    private PubSub mPublicMeta;

    private Map<String, Agent> agents;

    public MessagesResponse() {
        mMessages = new ArrayList<>();
    }

    public void addMessage(Message msg) {
        mMessages.add(msg);
    }

    public List<Message> getMessages() {
        return mMessages;
    }

    public String getPrev() {
        return mPrev;
    }

    public void setPrev(String prev) {
        mPrev = prev;
    }

    public String getNext() {
        return mNext;
    }

    public void setNext(String next) {
        mNext = next;
    }

    public PubSub getPublicMeta() {
        return mPublicMeta;
    }

    public void setPublicMeta(PubSub publicMeta) {
        mPublicMeta = publicMeta;
    }

    public Map<String, Agent> getAgents() {
        return agents;
    }

    public void setAgents(Map<String, Agent> agents) {
        this.agents = agents;
    }


    @Override
    public String toString() {
        return "MessagesResponse{"
                + "mMessages=" + mMessages
                + ", mPrev='" + mPrev + '\''
                + ", mNext='" + mNext + '\''
                + ", mPublicMeta=" + mPublicMeta
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList stores each Message through its own writeToParcel. It pairs with
        // createTypedArrayList(Message.CREATOR) in the parcel constructor.
        dest.writeTypedList(mMessages);
        dest.writeString(this.mPrev);
        dest.writeString(this.mNext);
        // A null mPublicMeta is written as null, and readParcelable then returns null for it.
        dest.writeParcelable(this.mPublicMeta, 0);
        // writeMap writes each Agent value with Parcel's generic value writer, and readHashMap in
        // the constructor reads it back.
        dest.writeMap(agents);
    }

    protected MessagesResponse(Parcel in) {
        this.mMessages = in.createTypedArrayList(Message.CREATOR);
        this.mPrev = in.readString();
        this.mNext = in.readString();
        this.mPublicMeta = in.readParcelable(PubSub.class.getClassLoader());
        // Agents come back as a plain map read with the Agent class loader.
        agents = in.readHashMap(Agent.class.getClassLoader());
    }

    /**
     * createFromParcel delegates to the protected constructor. newArray only allocates an array of
     * nulls of the given size.
     */
    public static final Parcelable.Creator<MessagesResponse> CREATOR = new Parcelable.Creator<MessagesResponse>() {
        @Override
        public MessagesResponse createFromParcel(Parcel source) {
            return new MessagesResponse(source);
        }

        @Override
        public MessagesResponse[] newArray(int size) {
            return new MessagesResponse[size];
        }
    };
}
