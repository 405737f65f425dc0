/*
 * Fills one chat row from a Message: its time, its text with tappable links, a date header, and
 * then either an image attachment, a video link preview or plain text. fill runs on each bind. It
 * records the bound message and whether it came from the agent, and the asynchronous preview
 * callbacks check boundMessage so that a reused holder drops results meant for an earlier message.
 * setVimeoData and setYoutubeData pull out the thumbnail and title and pass them to setData.
 * setData writes a styled two-line preview and shows either the thumbnail or a generated "404"
 * image.
 */
package com.synevik.library.ui.adapters.holders;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synevik.library.R;
import com.synevik.library.core.Callback;
import com.synevik.library.model.Message;
import com.synevik.library.core.repository.models.remote.video.ResponseVimeo;
import com.synevik.library.model.vimeo.Videos;
import com.synevik.library.core.repository.models.remote.video.ResponseYoutube;
import com.synevik.library.ui.SyneVikWebActivity;
import com.synevik.library.ui.adapters.HCMessageUtils;
import com.synevik.library.utils.HCImageUtils;
import com.synevik.library.utils.text.PatternEditableBuilder;
import com.synevik.library.utils.text.STextUtils;
import com.synevik.library.utils.web.WebUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;

import java.util.regex.Pattern;

@SuppressWarnings("WeakerAccess")
public class HCViewHolderParent extends HCBaseHolder {

    TextView timeHeaderTextView;
    TextView timeTextView;
    TextView messageTextView;
    View delimiterView;
    ImageView attachmentImageView;

    /**
     * Captured once in the constructor. Emoji-only rows enlarge the text and remove the
     * background, so these values restore normal rows when the holder is reused.
     */
    float defaultMessageTextViewFontSize;
    Drawable defaultMessageTextViewBackground;

    private boolean isAgent;

    /**
     * The message of the current bind. Preview callbacks compare it by identity with the message
     * they were started for and return if the holder has been rebound since.
     */
    private Message boundMessage;

    public HCViewHolderParent(View itemView) {
        super(itemView);
        timeHeaderTextView = itemView.findViewById(R.id.timeHeaderTextView);
        timeTextView = itemView.findViewById(R.id.timeTextView);
        messageTextView = itemView.findViewById(R.id.messageTextView);
        defaultMessageTextViewFontSize = messageTextView.getTextSize();
        defaultMessageTextViewBackground = messageTextView.getBackground();
        delimiterView = itemView.findViewById(R.id.delimiterView);
        attachmentImageView = itemView.findViewById(R.id.attachmentImageView);
        // Stores the holder on its item view so code that only has the view can get back to it.
        itemView.setTag(this);
    }

    @Override
    public void fill(Context context, Message message, String prevItemFormattedDate, String formattedTime, String formattedDate, Callback<Message> listener) {
        // Set on every fill and read later by setData, which may run from the video preview
        // callback, to pick the "not found" colour. getFrom() may be null.
        isAgent = "agent".equals(message.getFrom());
        boundMessage = message;

        timeTextView.setText(formattedTime);
        messageTextView.setText(message.getText());
        // Colours every match of the URL pattern with the link colour and makes it tappable. A tap
        // opens the matched text with an ACTION_VIEW intent.
        new PatternEditableBuilder()
                .addPattern(
                        Pattern.compile(STextUtils.URL_PATTERN),
                        context.getResources().getColor(R.color.synevik_groupChatTextOtherLink),
                        view -> {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            String url = view;
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;
                            intent.setData(Uri.parse(url));
                            context.startActivity(intent);
                        }
                ).into(messageTextView);

        // Emoji-only messages get a fixed size of 100 px. Other messages get the captured size,
        // which is also in px because getTextSize returns pixels.
        messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, message.getJustEmoji() ? 100 : defaultMessageTextViewFontSize);
        if (Build.VERSION.SDK_INT >= 16) {
            // setBackground exists from API 16. Older devices use the deprecated
            // setBackgroundDrawable with the same choice.
            messageTextView.setBackground(message.getJustEmoji() ? null : defaultMessageTextViewBackground);
        } else {
            messageTextView.setBackgroundDrawable(message.getJustEmoji() ? null : defaultMessageTextViewBackground);
        }

        // The header and delimiter are shown for the first row (no previous date) or when the day
        // changes. Previous "A" and current "B" shows them; "B" and "B" hides them.
        int visibility = (prevItemFormattedDate == null || !prevItemFormattedDate.equals(formattedDate)) ? View.VISIBLE : View.GONE;

        timeHeaderTextView.setVisibility(visibility);
        delimiterView.setVisibility(visibility);
        // The date text is set even when the header is hidden, so it is correct when a later bind
        // shows it.
        timeHeaderTextView.setText(formattedDate);

        if (message.getAttachmentUrlString() != null) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .cacheOnDisk(true)
                    .build();
            // The row displays the thumbnail URL, while a click opens the full attachment URL.
            String imageUrl = message.getAttachmentThumbnailUrlString();
            // The load is skipped when the view's tag already holds this thumbnail URL, so
            // rebinding the same attachment does not reload it. The tag is set right after the
            // request starts and cleared in the non-attachment branch.
            if(!(attachmentImageView.getTag() != null && attachmentImageView.getTag().equals(imageUrl))){
                ImageLoader.getInstance().displayImage(imageUrl, attachmentImageView, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The listener hears only about completed loads, receiving the message.
                        // Failed or cancelled loads notify nobody.
                        if (listener != null)
                            listener.onSuccess(message);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
                attachmentImageView.setTag(imageUrl);
            }
            // Attachment rows show only the image; the message text is hidden.
            messageTextView.setVisibility(View.GONE);
            attachmentImageView.setVisibility(View.VISIBLE);
            attachmentImageView.setOnClickListener(v -> {
                Intent intent = new Intent(context, SyneVikWebActivity.class);
                intent.putExtra("ATTACHMENT_URL_KEY", message.getAttachmentUrlString());
                context.startActivity(intent);
            });
        } else {
            // Clearing the tag makes sure a later attachment bind on this reused view starts a
            // fresh load.
            attachmentImageView.setTag(null);
            // The video link message types
            if (HCMessageUtils.getMessageType(message) == HCMTypes.VIEW_TYPE_URL_MESSAGE_ME ||
                    HCMessageUtils.getMessageType(message) == HCMTypes.VIEW_TYPE_URL_MESSAGE_OTHER) {

                String videoUrl = message.getText();
                messageTextView.setVisibility(View.VISIBLE);
                // The attachment view's visibility is not changed here. It becomes visible only
                // when setData runs from one of the callbacks below.
                WebUtils.makeVideoServiceLoadPreviewRequest(context, videoUrl, new WebUtils.VideoServiceLoadPreviewListener() {
                    @Override
                    public void onGotVimeoData(Videos videos, Context context, String url) {
                        if (boundMessage != message) return;
                        setVimeoData(videos, context, url);
                    }

                    @Override
                    public void onGotYoutubeData(ResponseYoutube responseYoutube, Context context, String url) {
                        if (boundMessage != message) return;
                        setYoutubeData(responseYoutube, context, url);
                    }

                    @Override
                    public void onErrorVimeo() {
                        if (boundMessage != message) return;
                        // A Vimeo error still builds a preview, passing a newly constructed Videos
                        // together with the message's own URL.
                        Videos videos = new Videos();
                        setVimeoData(videos, context, videoUrl);
                    }

                    @Override
                    public void onErrorYoutube() {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            } else {
                messageTextView.setVisibility(View.VISIBLE);
                attachmentImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null result leaves the row unchanged. Otherwise the medium thumbnail and the title go to
     * setData.
     */
    private void setVimeoData(Videos videos, Context context, String url) {
        if (videos != null) {
            ResponseVimeo video = videos.getVideo();
            String thumbUrl = video.getThumbnailMedium();
            String videoTitle = video.getTitle();
            setData(context, url, thumbUrl, videoTitle);
        }
    }

    /**
     * A null response leaves the row unchanged. Otherwise the thumbnail URL and title go to
     * setData.
     */
    private void setYoutubeData(ResponseYoutube resp, Context context, String url) {
        if (resp != null) {
            String thumbUrl = resp.getThumbnailUrl();
            String videoTitle = resp.getTitle();
            setData(context, url, thumbUrl, videoTitle);
        }
    }

    /**
     * Builds the text "url\ntitle". The underline and link colour cover the URL; bold runs from
     * the end of the URL, including the newline, to the end of the text. For a 20-character URL
     * and the title "Demo", the first spans cover 0–20 and bold covers 20–25.
     */
    private void setData(Context context, String url, String thumbUrl, String videoTitle) {
        attachmentImageView.setVisibility(View.VISIBLE);
        String previewText = url + "\n" + videoTitle;
        SpannableString previewContent = new SpannableString(previewText);
        previewContent.setSpan(new UnderlineSpan(), 0, url.length(), 0);
        previewContent.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.synevik_groupChatTextOtherLink)), 0, url.length(), 0);
        previewContent.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), url.length(), previewText.length(), 0);
        messageTextView.setText(previewContent);

        // A title equal to "Not found" replaces the thumbnail with a bitmap of "404" at size 102.
        // The colour depends on isAgent from the most recent fill.
        if (videoTitle.equals("Not found")) {
            int textColorById = isAgent ? R.color.synevik_colorNotFoundOther : R.color.synevik_colorNotFoundMe;
            int textColor = context.getResources().getColor(textColorById);
            Bitmap textBitmap = HCImageUtils.textAsBitmap("404", 102, textColor);
            attachmentImageView.setImageBitmap(textBitmap);
        } else {
            // The placeholder shows until Picasso has loaded thumbUrl into the view.
            Picasso.get().load(thumbUrl).placeholder(R.drawable.hc_image_placeholder).into(attachmentImageView);
        }
    }
}
