/*
 * Binds a text message after the base bind. It emojifies the text, picks bubble and text colours
 * from the design, and draws emoji-only messages larger on a transparent background. When the
 * message has image links, it also shows a preview image. A posted task then reads the line count
 * to either turn URLs into clickable spans or show a show-full link that hands the message to the
 * listener.
 */
package com.synevik.library.ui.adapters.holders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synevik.library.utils.emojify.EmojiUtils;
import com.synevik.library.R;
import com.synevik.library.model.Message;
import com.synevik.library.ui.design.DesignSingleton;
import com.synevik.library.ui.design.SyneVikDesign;
import com.synevik.library.utils.text.PatternEditableBuilder;
import com.synevik.library.utils.text.STextUtils;
import com.squareup.picasso.Picasso;

import java.util.regex.Pattern;

public class HCTextMessageHolder extends HCSystemMessageHolder {

    private TextView mTextShowFullMessage;
    private TextView mTextGroupChatMessage;
    private LinearLayout mMessageContainer;
    private AppCompatImageView mImagePreview;
    private HCOnItemInteract mListener;

    public HCTextMessageHolder(View view, HCOnItemInteract listener) {
        super(view, listener);
        mListener = listener;

        mTextGroupChatMessage = (TextView) view.findViewById(R.id.hc_text_group_chat_message);
        mTextShowFullMessage = (TextView) view.findViewById(R.id.hc_text_show_full);
        mMessageContainer = (LinearLayout) view.findViewById(R.id.hc_group_chat_message_container);
        mImagePreview = (AppCompatImageView) view.findViewById(R.id.hc_image_url_preview_main);
    }

    @Override
    public void bind(Context context, Message message, boolean newDate, HCPosition positionInGroup) {
        super.bind(context, message, newDate, positionInGroup);

        boolean myMessage = message.getFrom() != null && !message.getFrom().equals("agent");

        // Bubble colour comes from the design's outgoing or incoming resource. The text colour is
        // then chosen for contrast: synevik_groupChatTextMe on a dark bubble and
        // synevik_groupChatTextOther on a light one.
        SyneVikDesign design = DesignSingleton.getInstance().getDesign();
        int bubbleColor = myMessage
                ? context.getResources().getColor(design.getOutcomingBubbleColor())
                : context.getResources().getColor(design.getIncomingBubbleColor());
        int textColor = STextUtils.isColorDark(bubbleColor) ?
                context.getResources().getColor(R.color.synevik_groupChatTextMe) :
                context.getResources().getColor(R.color.synevik_groupChatTextOther);

        String messageText = EmojiUtils.INSTANCE.emojify(message.getText());
        mTextGroupChatMessage.setText(messageText);

        int linkColor = myMessage ? Color.WHITE : Color.BLACK;

        // Emoji-only messages skip the text colour and the bubble background, so they render large
        // with no bubble behind them.
        if (message.getJustEmoji()) {
            mTextGroupChatMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.hc_emoji_text_size));
            mMessageContainer.setBackgroundColor(Color.TRANSPARENT);
        } else {
            mTextGroupChatMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.hc_messages_text_size));
            mTextGroupChatMessage.setTextColor(textColor);
            mMessageContainer.setBackgroundColor(bubbleColor);
        }

        // The copied text is the emojified string, the same one shown in the view.
        View.OnLongClickListener listener = v -> {
            STextUtils.copyToClipboard(context, messageText);
            return true;
        };

        mMessageContainer.setOnLongClickListener(listener);
        mTextGroupChatMessage.setOnLongClickListener(listener);

        // The preview loads getPreviewUrl, not an entry of getImageLinks; the list only decides
        // whether the preview is shown.
        if (!message.getImageLinks().isEmpty()) {
            mImagePreview.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load(message.getPreviewUrl())
                    .placeholder(R.drawable.hc_image_placeholder)
                    .fit()
                    .centerCrop()
                    .into(mImagePreview);
            mImagePreview.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onImageClick(message);
                }
            });
        } else {
            mImagePreview.setVisibility(View.GONE);
        }

        // getLineCount needs a laid-out TextView, so the check is posted to the view's queue
        // instead of running during bind.
        mTextGroupChatMessage.post(() -> {
            int lines = mTextGroupChatMessage.getLineCount();

            // Fewer than 10 lines with at most two image links gets clickable links (for example,
            // 4 lines and 2 links). Ten lines, or 3 links, switches to the show-full link.
            if (lines < 10 && message.getImageLinks().size() <= 2) {
                makeLongMessage(linkColor);
            } else {
                makeShortMessage(message);
            }
        });
    }

    private void makeLongMessage(int linkColor) {
        mTextShowFullMessage.setVisibility(View.GONE);

        PatternEditableBuilder builder = new PatternEditableBuilder();
        // Each URL_PATTERN match becomes a span in linkColor whose click goes through
        // onSpanClicked to onUrlClick.
        builder.addPattern(Pattern.compile(STextUtils.URL_PATTERN), linkColor, this::onSpanClicked)
                .into(mTextGroupChatMessage);
    }

    private void makeShortMessage(Message message) {
        mTextShowFullMessage.setVisibility(View.VISIBLE);

        View.OnClickListener clickListener = v -> {
            if (mListener != null) {
                mListener.onTextClick(message);
            }
        };
        mTextShowFullMessage.setOnClickListener(clickListener);
        // OR-ing in the underline flag keeps the paint's other flags intact.
        mTextShowFullMessage.setPaintFlags(mTextShowFullMessage.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    private void onSpanClicked(String spannedText) {
        if (mListener != null) {
            mListener.onUrlClick(spannedText);
        }
    }
}
