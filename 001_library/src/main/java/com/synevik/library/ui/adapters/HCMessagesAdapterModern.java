/*
 * Backs a chat list with a separate layout and holder per message kind and side, using the type
 * HCMessageUtils stores in each Item as the view type. Messages are kept in a set and ordered
 * newest first, so position 0 is the latest and position + 1 the older neighbour. Bulk adds
 * rebuild and sort the whole list, while a single add is inserted at the top without sorting.
 * Binding looks at both neighbours to decide whether a message opens a new day and where it sits
 * in a run from the same author on the same day.
 */
package com.synevik.library.ui.adapters;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synevik.library.R;
import com.synevik.library.core.Callback;
import com.synevik.library.model.Message;
import com.synevik.library.ui.adapters.holders.HCFileMessageHolder;
import com.synevik.library.ui.adapters.holders.HCImageMessageHolder;
import com.synevik.library.ui.adapters.holders.HCMTypes;
import com.synevik.library.ui.adapters.holders.HCOnItemInteract;
import com.synevik.library.ui.adapters.holders.HCPosition;
import com.synevik.library.ui.adapters.holders.HCProgressViewHolder;
import com.synevik.library.ui.adapters.holders.HCSystemMessageHolder;
import com.synevik.library.ui.adapters.holders.HCTextMessageHolder;
import com.synevik.library.ui.adapters.holders.HCUrlMessageHolder;
import com.synevik.library.utils.DateUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class HCMessagesAdapterModern extends BaseMessagesAdapter {

    public static final String AGENT = "agent";

    public static final int INCOMING_MESSAGE = 0;
    public static final int OUTGOING_MESSAGE = 1;

    public Callback<Message> attachmentLoadedListener;

    private Context context;
    private List<Item> mItems;
    private Set<Message> mMessagesSet;

    private LayoutInflater mInflater;
    private DateFormat mTimeFormatter;
    private DateFormat mDateFormatter;

    /**
     * Handed to every holder created below, so interactions with any row reach the same listener.
     */
    private HCOnItemInteract mListener;

    public HCMessagesAdapterModern(Context context, HCOnItemInteract chatListener) {
        this.context = context;
        mListener = chatListener;
        mItems = new ArrayList<>();
        mMessagesSet = new HashSet<>();
        mInflater = LayoutInflater.from(context);
        mTimeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
        mDateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
    }

    @Override
    public int getItemViewType(int position) {
        Item item = getItem(position);

        // The system type is the fallback only for a stored null item; an out-of-range position
        // throws from the list.
        if (item != null) {
            return item.getType();
        }
        return HCMTypes.VIEW_TYPE_SYSTEM_MESSAGE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view;
        // View types come from getItemViewType, so each Item type picks its layout; system
        // messages and any unlisted value fall to the default system layout.
        switch (viewType) {
            // progress
            case HCMTypes.LOADING:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hc_item_progress, parent, false);
                return new HCProgressViewHolder(view);

            //user messages
            case HCMTypes.VIEW_TYPE_TEXT_MESSAGE_ME:
                view = inflater.inflate(R.layout.hc_item_msg_text_me, parent, false);
                return new HCTextMessageHolder(view, mListener);
            case HCMTypes.VIEW_TYPE_FILE_MESSAGE_ME:
                view = inflater.inflate(R.layout.hc_item_msg_file_me, parent, false);
                return new HCFileMessageHolder(view, mListener);
            case HCMTypes.VIEW_TYPE_IMAGE_MESSAGE_ME:
                view = inflater.inflate(R.layout.hc_item_msg_image_me, parent, false);
                return new HCImageMessageHolder(view, mListener);
            case HCMTypes.VIEW_TYPE_URL_MESSAGE_ME:
                view = inflater.inflate(R.layout.hc_item_msg_url_me, parent, false);
                return new HCUrlMessageHolder(view, mListener);

            //agent messages
            case HCMTypes.VIEW_TYPE_TEXT_MESSAGE_OTHER:
                view = inflater.inflate(R.layout.hc_item_msg_text_othr, parent, false);
                return new HCTextMessageHolder(view, mListener);
            case HCMTypes.VIEW_TYPE_FILE_MESSAGE_OTHER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hc_item_msg_file_othr, parent, false);
                return new HCFileMessageHolder(view, mListener);
            case HCMTypes.VIEW_TYPE_IMAGE_MESSAGE_OTHER:
                view = inflater.inflate(R.layout.hc_item_msg_image_othr, parent, false);
                return new HCImageMessageHolder(view, mListener);
            case HCMTypes.VIEW_TYPE_URL_MESSAGE_OTHER:
                view = inflater.inflate(R.layout.hc_item_msg_url_othr, parent, false);
                return new HCUrlMessageHolder(view, mListener);

            // system messages
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hc_item_msg_system, parent, false);
                return new HCSystemMessageHolder(view, mListener);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Message msg = getItem(position).getMessage();

        HCPosition positionInGroup = HCPosition.LAST;
        boolean isOtherDay = false;
        // Every row but the oldest has an older neighbour at position + 1, named prevMessage, and
        // possibly a newer one at position - 1.
        if (position < getItemCount() - 1) {

            Message prevMessage = getItem(position + 1).getMessage();

            // If either message is null the method returns without binding the holder.
            if (msg == null || prevMessage == null){
                return;
            }
            // The day flag is set when the older neighbour falls on another calendar date, so this
            // row opens a new day.
            isOtherDay = !DateUtils.hasSameDate(msg.getTimestamp().getTime(), prevMessage.getTimestamp().getTime());

            Message nextMessage = null;
            if (position > 0) {
                nextMessage = getItem(position - 1).getMessage();
            }

            boolean continuousPrev = isContinuous(msg, prevMessage);
            // continuousPrev says this message continues the older one; continuousNext says the
            // newer one continues this message, and is false at the top because nextMessage stays
            // null.
            boolean continuousNext = isContinuous(nextMessage, msg);

            // Neither link or only the older one gives LAST, only the newer one gives FIRST, both
            // give MIDDLE. Example: rows 4 to 0 where rows 3, 2 and 1 share author, sender and
            // day: row 3 is FIRST, row 2 MIDDLE, row 1 LAST.
            if (!continuousPrev && !continuousNext || (continuousPrev && !continuousNext)) {
                positionInGroup = HCPosition.LAST;
            } else if (!continuousPrev) {
                positionInGroup = HCPosition.FIRST;
            } else positionInGroup = HCPosition.MIDDLE;

        } else if (position == getItemCount() - 1) {
            // The oldest item skips the grouping above, so it is FIRST when the newer neighbour
            // continues from it and LAST otherwise.
            isOtherDay = true;
            // With a single message, position 0 is also the last index, so it stays LAST and still
            // shows the day change.
            if (position > 0 && isContinuous(getItem(position - 1).getMessage(), msg)) {
                positionInGroup = HCPosition.FIRST;
            }
        }

        // Dispatch uses the holder's own view type, which matches the class chosen in
        // onCreateViewHolder, so each cast hits the holder made for that type.
        switch (holder.getItemViewType()) {
            // Progress rows take no data.
            case HCMTypes.LOADING:
                break;

            case HCMTypes.VIEW_TYPE_TEXT_MESSAGE_ME:
            case HCMTypes.VIEW_TYPE_TEXT_MESSAGE_OTHER:
                ((HCTextMessageHolder) holder).bind(context, msg, isOtherDay, positionInGroup);
                break;
            case HCMTypes.VIEW_TYPE_FILE_MESSAGE_ME:
            case HCMTypes.VIEW_TYPE_FILE_MESSAGE_OTHER:
                ((HCFileMessageHolder) holder).bind(context, msg, isOtherDay, positionInGroup);
                break;
            case HCMTypes.VIEW_TYPE_IMAGE_MESSAGE_ME:
            case HCMTypes.VIEW_TYPE_IMAGE_MESSAGE_OTHER:
                ((HCImageMessageHolder) holder).bind(context, msg, isOtherDay, positionInGroup);
                break;
            case HCMTypes.VIEW_TYPE_URL_MESSAGE_ME:
            case HCMTypes.VIEW_TYPE_URL_MESSAGE_OTHER:
                ((HCUrlMessageHolder) holder).bind(context, msg, isOtherDay, positionInGroup);
                break;
            // System holders are always bound with the day flag false.
            default:
                ((HCSystemMessageHolder) holder).bind(context, msg, false, positionInGroup);
                break;
        }
    }

    /**
     * True only when both messages exist, share a non-null author name and a non-null sender, and
     * fall on the same calendar date; both timestamps must be non-null.
     */
    private boolean isContinuous(Message currentMsg, Message precedingMsg) {
        return currentMsg != null && precedingMsg != null && currentMsg.getAuthorName() != null && currentMsg.getAuthorName().equals(precedingMsg.getAuthorName()) && currentMsg.getFrom() != null && currentMsg.getFrom().equals(precedingMsg.getFrom()) && DateUtils.hasSameDate(currentMsg.getTimestamp().getTime(), precedingMsg.getTimestamp().getTime());
    }

    @Override
    public Item getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mItems.get(position).getMessage().getId().intValue();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public Callback<Message> getAttachmentLoadedListener() {
        return attachmentLoadedListener;
    }

    public HCMessagesAdapterModern setAttachmentLoadedListener(Callback<Message> attachmentLoadedListener) {
        this.attachmentLoadedListener = attachmentLoadedListener;
        return this;
    }

    @Override
    public void addAll(List<Message> messageModels) {
        // Bulk adds go through a full rebuild so the sort restores order.
        mMessagesSet.addAll(messageModels);
        createItems();
    }

    private void createItems() {
        mItems.clear();
        for (Message msg : mMessagesSet) {
            // addMessageItem inserts at index 0, but the sort below makes that order irrelevant.
            addMessageItem(msg);
        }
        Collections.sort(mItems, ITEMS_COMPARATOR);
        notifyDataSetChanged();
    }

    private void addMessageItem(Message msg) {
        Date timestamp = msg.getTimestamp();
        String formattedTime = mTimeFormatter.format(timestamp);
        String formattedDate = mDateFormatter.format(timestamp);
        // Inserting at the top matches newest-first order only when the message is newer than all
        // held ones; single adds rely on that because they are not sorted.
        mItems.add(0, new Item(msg, formattedTime, formattedDate, HCMessageUtils.getMessageType(msg)));
    }

    @Override
    public void addMessage(Message messageModel) {
        // A message the set already holds changes nothing and sends no notification.
        if (!mMessagesSet.add(messageModel)) {
            return;
        }
        addMessageItem(messageModel);

        // Only the new top row is announced instead of a full refresh.
        notifyItemInserted(0);

        // The former top row moves to position 1 and is rebound because its group position depends
        // on its newer neighbour; a lone LAST reply becomes FIRST when the same author follows on
        // the same day.
        if (getItemCount() > 1) {
            notifyItemChanged(1);
        }
    }

    /**
     * Newest first; null items or timestamps compare as equal.
     */
    private static Comparator<Item> ITEMS_COMPARATOR = (lhs, rhs) -> {
        if (lhs == null || rhs == null) {
            return 0;
        }
        Date c1 = lhs.getMessage().getTimestamp();
        Date c2 = rhs.getMessage().getTimestamp();
        if (c1 == null || c2 == null) return 0;
        return c2.compareTo(c1);
    };
}
