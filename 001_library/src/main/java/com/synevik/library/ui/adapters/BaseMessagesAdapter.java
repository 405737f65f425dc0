/*
 * Declares the adapter contract shared by the chat message lists: adding one or many messages,
 * setting a listener for loaded attachments and reading an item by position, where the base bodies
 * do nothing or return null until a subclass overrides them. Item pairs each message with its
 * preformatted time and date strings and an int view type.
 */
package com.synevik.library.ui.adapters;

import androidx.recyclerview.widget.RecyclerView;

import com.synevik.library.core.Callback;
import com.synevik.library.model.Message;

import java.util.List;

public abstract class BaseMessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public void addMessage(Message messageModel) {
    }

    public void addAll(List<Message> messageModels) {
    }

    public BaseMessagesAdapter setAttachmentLoadedListener(Callback<Message> listener) {
        return null;
    }

    public Item getItem(int position) {
        return null;
    }

    /**
     * Holds values fixed at construction; no setter changes them afterwards.
     */
    public static class Item {

        private Message mMessage;
        private String mFormattedTime;
        private String mFormattedDate;
        private int mType;

        public Item(Message message, String formattedTime, String formattedDate, int type) {
            mMessage = message;
            mFormattedTime = formattedTime;
            mFormattedDate = formattedDate;
            mType = type;
        }

        public Message getMessage() {
            return mMessage;
        }

        public String getFormattedTime() {
            return mFormattedTime;
        }

        public String getFormattedDate() {
            return mFormattedDate;
        }

        public int getType() {
            return mType;
        }
    }
}
