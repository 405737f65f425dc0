/*
 * Binds an incoming chat message row. The parent fill sets the time, text, date header and
 * attachment first, then this holder adds the author name and a round avatar loaded with Picasso.
 */
package com.synevik.library.ui.adapters.holders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synevik.library.R;
import com.synevik.library.core.Callback;
import com.synevik.library.model.Message;
import com.synevik.library.utils.HCCircleTransform;
import com.squareup.picasso.Picasso;

public class HCViewHolderIncoming extends HCViewHolderParent {

    TextView authorNameTextView;
    ImageView iconImageView;

    public HCViewHolderIncoming(View itemView) {
        super(itemView);
        this.authorNameTextView = itemView.findViewById(R.id.authorNameTextView);
        this.iconImageView = itemView.findViewById(R.id.iconImageView);
    }

    @Override
    public void fill(Context context, Message message, String prevItemFormattedDate, String formattedTime, String formattedDate, Callback<Message> listener) {
        // The parent runs first, so the shared text, header and attachment views are already
        // filled before the author fields are set.
        super.fill(context, message, prevItemFormattedDate, formattedTime, formattedDate, listener);

        authorNameTextView.setText(message.getAuthorName());
        // With a null avatar URL any pending load is cancelled and the icon view is cleared.
        if(message.getAvatarUrl() != null) {
            // HCCircleTransform crops the downloaded image before Picasso puts it into the icon
            // view.
            Picasso.get().load(message.getAvatarUrl()).transform(new HCCircleTransform()).into(iconImageView);
        } else {
            Picasso.get().cancelRequest(iconImageView);
            iconImageView.setImageDrawable(null);
        }
    }
}
