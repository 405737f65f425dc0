/*
 * Backs a chat list view. addAll and addMessage put messages into a set, and each call rebuilds
 * the whole row list through createItems. The rebuilt list holds Items with preformatted time and
 * date strings, sorted by timestamp, then notifies the view. getView draws each row as a
 * left-aligned bubble when the message is from "agent" and a right-aligned one otherwise. A date
 * header is shown only when a row's date differs from the row above it.
 */
package com.synevik.library.ui.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synevik.library.R;
import com.synevik.library.model.Message;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MessagesAdapter extends BaseAdapter {

    public static final String AGENT = "agent";

    // loaded messages
    private List<Item> mItems = new ArrayList<>();
    /**
     * The set holds the messages, and mItems is rebuilt from it on every change. A message equal
     * to one already held adds no second row.
     */
    private Set<Message> mMessagesSet = new HashSet<>();
    // utils
    private LayoutInflater mInflater;
    private DateFormat mTimeFormatter;
    private DateFormat mDateFormatter;
    /**
     * The small margin goes on the sender's side and the big one on the opposite side, so bubbles
     * lean left or right.
     */
    private int mSmallMsgMargin;
    private int mBigMsgMargin;

    public MessagesAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mSmallMsgMargin = (int) context.getResources().getDimension(R.dimen.message_margin_small);
        mBigMsgMargin = (int) context.getResources().getDimension(R.dimen.message_margin_big);
        // The formatters use the device locale captured at construction. The strings they produce
        // are stored in each Item, not recomputed in getView.
        mTimeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
        mDateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Item getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id comes from the message's own id, not its position in the list.
        return mItems.get(i).getMessage().getId().intValue();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewHolder holder;

        // Rows are recycled. A fresh view is inflated only when none is passed in, and its child
        // views are cached in a ViewHolder kept in the view's tag.
        if (view == null) {
            view = mInflater.inflate(R.layout.synevik_message_view, viewGroup, false);

            holder = new ViewHolder();

            holder.timeHeader = (TextView) view.findViewById(R.id.time_header);
            holder.messageContainer = (ViewGroup) view.findViewById(R.id.message_container);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.text = (TextView) view.findViewById(R.id.text_msg);
            holder.delimiter = view.findViewById(R.id.delimiter);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Item item = getItem(position);
        Message msg = item.mMessage;
        holder.name.setText(msg.getAuthorName());
        // These layout params belong to a recycled view and are changed in place. Both branches
        // below therefore set every field, so no margin or gravity is left over from another row.
        LinearLayout.LayoutParams messageContainerLP = (LinearLayout.LayoutParams) holder.messageContainer.getLayoutParams();
        LinearLayout.LayoutParams timeLP = (LinearLayout.LayoutParams) holder.time.getLayoutParams();

        // Calling equals on the constant keeps a null sender from throwing. Null or any value
        // other than "agent" falls to the right-aligned branch.
        if (AGENT.equals(msg.getFrom())) {
            // show author name field
            holder.name.setVisibility(View.VISIBLE);
            // update bubble background
            holder.text.setBackgroundResource(R.drawable.synevik_incomming_cloud);
            // update container gravity / margins
            messageContainerLP.leftMargin = mSmallMsgMargin;
            messageContainerLP.rightMargin = mBigMsgMargin;
            messageContainerLP.gravity = Gravity.LEFT;
            // update time gravity
            timeLP.gravity = Gravity.LEFT;
        } else {
            // hide author name field
            holder.name.setVisibility(View.GONE);
            // update bubble background
            holder.text.setBackgroundResource(R.drawable.synevik_outcomming_cloud);
            // update container gravity / margins
            messageContainerLP.leftMargin = mBigMsgMargin;
            messageContainerLP.rightMargin = mSmallMsgMargin;
            messageContainerLP.gravity = Gravity.RIGHT;
            // update time gravity
            timeLP.gravity = Gravity.RIGHT;
        }

        // fill time
        holder.time.setText(item.mFormattedTime);

        // fill text
        holder.text.setText(msg.getText());

        // date delimiter

        // get previous header (may be null if it is first message)

        String prevItemFormattedDate = null;

        // The check uses the previous row in the sorted list. For example, three messages on the
        // same day show the header and delimiter only on the first row, and the next two hide
        // them.
        if (position > 0) {
            prevItemFormattedDate = mItems.get(position - 1).mFormattedDate;
        }

        // if the same date header as current item for previous - then hide it

        if (prevItemFormattedDate != null && prevItemFormattedDate.equals(item.mFormattedDate)) {
            // hide date header
            holder.timeHeader.setVisibility(View.GONE);
            // hide delimiter
            holder.delimiter.setVisibility(View.GONE);
        } else {
            // show date header
            holder.timeHeader.setText(item.mFormattedDate);
            holder.timeHeader.setVisibility(View.VISIBLE);
            // show delimiter
            holder.delimiter.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Each call rebuilds and reformats every item, not just the new ones.
     */
    public void addAll(List<Message> messages) {
        mMessagesSet.addAll(messages);
        createItems();
    }

    private void createItems() {
        mItems.clear();

        // HashSet iteration order is unspecified, so the list is only in order after the sort
        // below.
        for (Message msg : mMessagesSet) {
            Date timestamp = msg.getTimestamp();
            String formattedTime = mTimeFormatter.format(timestamp);
            String formattedDate = mDateFormatter.format(timestamp);
            mItems.add(new Item(msg, formattedTime, formattedDate));
        }

        // The input comes from the set, so messages with equal timestamps may end up in any order
        // relative to each other.
        Collections.sort(mItems, ITEMS_COMPARATOR);

        notifyDataSetChanged();
    }

    public void addMessage(Message m) {
        mMessagesSet.add(m);
        createItems();
    }

    /**
     * Null items, or items where either timestamp is null, compare as equal and keep their
     * relative position.
     */
    private static Comparator<Item> ITEMS_COMPARATOR = new Comparator<Item>() {
        @Override
        public int compare(Item lhs, Item rhs) {
            if (lhs == null || rhs == null) {
                return 0;
            }

            Date c1 = lhs.mMessage.getTimestamp();
            Date c2 = rhs.mMessage.getTimestamp();

            if (c1 != null && c2 != null) {
                return c1.compareTo(c2);
            } else {
                return 0;
            }
        }
    };

    /**
     * Pairs a message with its time and date strings, formatted once in createItems.
     */
    public static class Item {

        // underlying item
        final Message mMessage;

        // time and date when Message was created
        final String mFormattedTime;
        /**
         * Rows with equal strings here share one date header in getView.
         */
        final String mFormattedDate;

        public Item(Message m, String time, String date) {
            mMessage = m;
            mFormattedTime = time;
            mFormattedDate = date;
        }

        public Message getMessage() {
            return mMessage;
        }
    }

    /**
     * Caches the child views found in getView, so a recycled row skips the findViewById lookups.
     */
    private static class ViewHolder {
        TextView timeHeader;
        ViewGroup messageContainer;
        TextView time;
        TextView name;
        TextView text;
        View delimiter;
    }

}
