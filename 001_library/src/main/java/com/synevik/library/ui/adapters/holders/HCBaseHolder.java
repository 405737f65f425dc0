/*
 * Abstract RecyclerView holder with a package-private constructor and a fill hook whose default
 * body does nothing, so each subclass decides what to draw from the message and preformatted
 * dates.
 */
package com.synevik.library.ui.adapters.holders;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.synevik.library.core.Callback;
import com.synevik.library.model.Message;

public abstract class HCBaseHolder extends RecyclerView.ViewHolder {

    HCBaseHolder(View itemView) {
        super(itemView);
    }

    public void fill(Context context, Message message, String prevItemFormattedDate,
                     String formattedTime, String formattedDate,
                     Callback<Message> attachmentLoadedListener) {
    }
}
