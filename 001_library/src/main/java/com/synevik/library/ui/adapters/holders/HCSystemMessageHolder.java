/*
 * Base holder for chat rows, extended by the text, file, image and URL holders. Public bind shows
 * or hides the date header and sets the agent online badge. The private bind then sets the time,
 * the bubble corners and the avatar slot according to the row's place in its group. Every view
 * other than the date header is nullable, because a layout may lack its id; each is null-checked,
 * and bubble handling stops when the card is absent. Subclasses call super.bind before drawing
 * their own content.
 */
package com.synevik.library.ui.adapters.holders;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synevik.library.R;
import com.synevik.library.model.Message;
import com.synevik.library.ui.design.DesignSingleton;
import com.synevik.library.utils.views.HCRoundCornerLayout;
import com.synevik.library.utils.DateUtils;
import com.synevik.library.utils.HCCircleTransform;
import com.synevik.library.utils.text.STextUtils;
import com.squareup.picasso.Picasso;

public class HCSystemMessageHolder extends RecyclerView.ViewHolder {

    private RelativeLayout mMessageSystemContainer;
    private TextView mSystemText;

    @Nullable
    private TextView mShortName;

    @Nullable
    private FrameLayout mShortNameContainer;

    @Nullable
    private TextView mTextGroupChatTime;

    @Nullable
    private ImageView mAvatar;

    @Nullable
    private HCRoundCornerLayout mCardGroupChatMessage;

    @Nullable
    private HCOnItemInteract mListener;

    @Nullable
    private ImageView mOnlineStatus;

    /**
     * listener may be null; in that case the online badge is left as it was.
     */
    public HCSystemMessageHolder(View view, @Nullable HCOnItemInteract listener) {
        super(view);
        mListener = listener;

        mMessageSystemContainer = (RelativeLayout) view.findViewById(R.id.hc_message_system_container);
        mSystemText = (TextView) view.findViewById(R.id.hc_date_text);

        mShortName = (TextView) view.findViewById(R.id.hc_short_name);
        mShortNameContainer = (FrameLayout) view.findViewById(R.id.hc_ic_container);
        mTextGroupChatTime = (TextView) view.findViewById(R.id.hc_text_group_chat_time);
        mAvatar = (ImageView) view.findViewById(R.id.hc_avatar);
        mCardGroupChatMessage = (HCRoundCornerLayout) view.findViewById(R.id.hc_card_group_chat_message);

        mOnlineStatus = (ImageView) view.findViewById(R.id.hc_online_status);
    }

    public void bind(Context context, Message message, boolean newDate, HCPosition positionInGroup) {
        // When newDate is true, the header shows the message date formatted by DateUtils;
        // otherwise it is GONE and takes no space.
        if (newDate) {
            mMessageSystemContainer.setVisibility(View.VISIBLE);
            mSystemText.setText(DateUtils.formatDate(message.getTimestamp().getTime()));
        } else {
            mMessageSystemContainer.setVisibility(View.GONE);
        }

        // The badge is changed only when the view, the listener and an agent id all exist; a
        // message with no agent id keeps the badge's prior visibility.
        if (mOnlineStatus != null && mListener != null && message.getAgentId() != null) {
            int status = mListener.isAgentOnline(message.getAgentId()) ? View.VISIBLE : View.GONE;
            mOnlineStatus.setVisibility(status);
        }

        bind(context, message, positionInGroup);
    }

    private void bind(Context context, Message message, HCPosition positionInGroup) {
        // A row counts as the user's own when its sender is set and isn't agent; a null sender is
        // treated as incoming.
        boolean myMessage = message.getFrom() != null && !message.getFrom().equals("agent");

        boolean avatarVisible = DesignSingleton.getInstance().getDesign().isCustomerAvatarVisible();

        if (mTextGroupChatTime != null) {
            mTextGroupChatTime.setText(DateUtils.formatTimeWithMarker(message.getTimestamp().getTime()));
        }

        // Without the card view no corner or avatar work is possible, so the method ends once the
        // time is set.
        if (mCardGroupChatMessage == null) {
            return;
        }

        // positionInGroup must be non-null, because switching on null throws. The four corner
        // flags differ by position and by side, and only LAST loads an avatar.
        switch (positionInGroup) {
            case FIRST:
                // INVISIBLE keeps the avatar slot's width, so bubbles in a group line up. Own
                // messages drop the slot entirely with GONE when the design hides customer
                // avatars.
                if (mShortNameContainer != null) {
                    mShortNameContainer.setVisibility(View.INVISIBLE);
                }

                if (myMessage) {
                    mCardGroupChatMessage.setCorners(true, true, true, false);
                    if (mShortNameContainer != null && !avatarVisible) {
                        mShortNameContainer.setVisibility(View.GONE);
                    }
                } else {
                    mCardGroupChatMessage.setCorners(true, true, false, true);
                }
                break;
            case MIDDLE:
                if (mShortNameContainer != null) {
                    mShortNameContainer.setVisibility(View.INVISIBLE);
                }

                if (myMessage) {
                    mCardGroupChatMessage.setCorners(true, false, true, false);
                    if (mShortNameContainer != null && !avatarVisible) {
                        mShortNameContainer.setVisibility(View.GONE);
                    }
                } else {
                    mCardGroupChatMessage.setCorners(false, true, false, true);
                }
                break;
            case LAST:
                // The last row of a group shows the slot. For own messages, the slot is removed
                // when customer avatars are hidden and filled otherwise; incoming rows are always
                // filled.
                if (mShortNameContainer != null) {
                    mShortNameContainer.setVisibility(View.VISIBLE);
                }

                if (myMessage) {
                    mCardGroupChatMessage.setCorners(true, false, true, true);
                    if (mShortNameContainer != null) {
                        if (!avatarVisible) {
                            mShortNameContainer.setVisibility(View.GONE);
                        } else {
                            setAvatar(context, message);
                        }
                    }
                } else {
                    mCardGroupChatMessage.setCorners(false, true, true, true);
                    setAvatar(context, message);
                }

                break;
        }

    }

    private void setAvatar(Context context, Message message) {
        // If any of the three views is missing, setting the avatar does nothing.
        if (mShortName == null || mShortNameContainer == null || mAvatar == null) {
            return;
        }

        String url = message.getAvatarUrl();

        // A null or empty avatar URL falls back to placeholder text built from the author name and
        // hides the image. Otherwise Picasso loads the URL through a circle transform and the text
        // is hidden.
        if (url == null || url.equals("")) {
            mShortName.setText(STextUtils.getPlaceholderText(message.getAuthorName()));
            mAvatar.setVisibility(View.GONE);
            mShortName.setVisibility(View.VISIBLE);
        } else {
            Picasso.get()
                    .load(url)
                    .transform(new HCCircleTransform())
                    .into(mAvatar);

            mAvatar.setVisibility(View.VISIBLE);
            mShortName.setVisibility(View.GONE);
        }
    }
}
