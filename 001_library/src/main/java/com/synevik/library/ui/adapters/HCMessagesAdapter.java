/*
 * Backs a chat list with two layouts, incoming for agent messages and outgoing for all others.
 * Messages are kept in a set, and every add rebuilds the whole item list from it: each message
 * gets its time and date formatted, the items are sorted newest first and the full data set is
 * reported changed. Binding hands each holder the message, its formatted strings, the listener for
 * loaded attachments and the formatted date of the row just above it.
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
import com.synevik.library.ui.adapters.holders.HCBaseHolder;
import com.synevik.library.ui.adapters.holders.HCViewHolderIncoming;
import com.synevik.library.ui.adapters.holders.HCViewHolderParent;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class HCMessagesAdapter extends BaseMessagesAdapter {

    public static final String AGENT = "agent";

    public static final int INCOMING_MESSAGE = 0;
    public static final int OUTGOING_MESSAGE = 1;

    public Callback<Message> attachmentLoadedListener;
    private int mSmallMsgMargin;
    private int mBigMsgMargin;

    private Context context;
    private List<Item> mItems;
    private Set<Message> mMessagesSet;


    private LayoutInflater mInflater;
    private DateFormat mTimeFormatter;
    private DateFormat mDateFormatter;

    public HCMessagesAdapter(Context context) {
        this.context = context;
        mItems = new ArrayList<>();
        mMessagesSet = new HashSet<>();
        mInflater = LayoutInflater.from(context);
        mSmallMsgMargin = (int) context.getResources().getDimension(R.dimen.message_margin_small);
        mBigMsgMargin = (int) context.getResources().getDimension(R.dimen.message_margin_big);
        // The locale is fixed when the adapter is built, so items formatted later still use it.
        mTimeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
        mDateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        boolean messageIncoming = viewType == INCOMING_MESSAGE;
        int resourceClassic = messageIncoming ? R.layout.hc_message_view_incoming : R.layout.hc_message_view_outgoing;
        View classic = mInflater.inflate(resourceClassic, parent, false);
        // Outgoing rows use the parent holder class; both classes must be HCBaseHolder for the
        // cast in onBindViewHolder to succeed.
        RecyclerView.ViewHolder holder = messageIncoming ? new HCViewHolderIncoming(classic) : new HCViewHolderParent(classic);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // With the newest-first order, position - 1 is the newer neighbour shown above; the top
        // row gets null.
        String prevItemFormattedDate = position > 0 ? mItems.get(position - 1).getFormattedDate() : null;

        Item item = getItem(position);
        Message message = item.getMessage();

        HCBaseHolder viewHolder = ((HCBaseHolder) holder);
        viewHolder.fill(context, message, prevItemFormattedDate, item.getFormattedTime(), item.getFormattedDate(), attachmentLoadedListener);
    }

    @Override
    public int getItemViewType(int position) {
        // Any sender other than "agent", including null, maps to the outgoing layout; the type
        // stored in Item is not consulted here.
        return AGENT.equals(getItem(position).getMessage().getFrom()) ? INCOMING_MESSAGE : OUTGOING_MESSAGE;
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

    public HCMessagesAdapter setAttachmentLoadedListener(Callback<Message> attachmentLoadedListener) {
        this.attachmentLoadedListener = attachmentLoadedListener;
        return this;
    }

    @Override
    public void addAll(List<Message> messageModels) {
        // Messages the set already holds are kept once, so loading the same history again adds no
        // rows.
        mMessagesSet.addAll(messageModels);
        createItems();
    }

    private void createItems() {
        mItems.clear();
        // HashSet iteration order is arbitrary, so the sort below is what orders the rows.
        for (Message msg : mMessagesSet) {
            Date timestamp = msg.getTimestamp();
            // Formatting needs a non-null timestamp, although the comparator tolerates null ones.
            String formattedTime = mTimeFormatter.format(timestamp);
            String formattedDate = mDateFormatter.format(timestamp);

            mItems.add(new Item(msg, formattedTime, formattedDate, HCMessageUtils.getMessageType(msg)));
        }
        // Descending by timestamp: a 10:05 message comes before a 09:00 one.
        Collections.sort(mItems, ITEMS_COMPARATOR);
        // A full refresh is sent because any row may have moved after the sort.
        notifyDataSetChanged();
    }

    @Override
    public void addMessage(Message messageModel) {
        // Each single add still rebuilds, formats and sorts every item, so the cost grows with the
        // whole history.
        mMessagesSet.add(messageModel);
        createItems();
    }


    private static Comparator<Item> ITEMS_COMPARATOR = new Comparator<Item>() {
        public int compare(Item lhs, Item rhs) {
            // Null items or timestamps compare as equal, and the stable sort leaves such items in
            // their set order.
            if (lhs == null || rhs == null) {
                return 0;
            }
            Date c1 = lhs.getMessage().getTimestamp();
            Date c2 = rhs.getMessage().getTimestamp();
            if (c1 == null || c2 == null) return 0;
            return c2.compareTo(c1);
        }
    };
}
