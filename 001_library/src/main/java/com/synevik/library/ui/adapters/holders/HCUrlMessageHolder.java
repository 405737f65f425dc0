/*
 * Binds a link message and fetches a video preview for it. bind normalises the text into a URL,
 * hides the preview and asks WebUtils for Vimeo or YouTube data. Results fill the preview through
 * setVimeoData or setYoutubeData and then setData; errors go through setVimeoData with an empty
 * Videos. mBoundMessage records the message bound last, and each data or error callback checks it,
 * so a reply for a recycled row doesn't overwrite newer content. A tap reports the normalised URL
 * and a long press copies it.
 */
package com.synevik.library.ui.adapters.holders;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synevik.library.R;
import com.synevik.library.model.Message;
import com.synevik.library.core.repository.models.remote.video.ResponseVimeo;
import com.synevik.library.model.vimeo.Videos;
import com.synevik.library.core.repository.models.remote.video.ResponseYoutube;
import com.synevik.library.utils.views.HCRoundCornerLayout;
import com.synevik.library.utils.HCImageUtils;
import com.synevik.library.utils.text.STextUtils;
import com.synevik.library.utils.web.WebUtils;
import com.squareup.picasso.Picasso;

public class HCUrlMessageHolder extends HCSystemMessageHolder {

    /**
     * Title that setData treats as not found; it draws a 404 bitmap instead of loading a
     * thumbnail.
     */
    public static final String ERROR_404 = "Not found";

    private HCRoundCornerLayout mContainerGroupChatMessage;
    private LinearLayout mUrlPreviewContainer;
    private TextView mTextUrlPreviewSiteName, mTextUrlPreviewTitle;
    private ImageView mImageUrlPreviewMain;
    private HCOnItemInteract mListener;
    private boolean isAgent;
    private Message mBoundMessage;

    public HCUrlMessageHolder(View view, HCOnItemInteract listener) {
        super(view, listener);
        mListener = listener;

        mTextUrlPreviewSiteName = (TextView) view.findViewById(R.id.hc_text_url_preview_site_name);
        mImageUrlPreviewMain = (ImageView) view.findViewById(R.id.hc_image_url_preview_main);
        mTextUrlPreviewTitle = (TextView) view.findViewById(R.id.hc_text_url_preview_title);
        mUrlPreviewContainer = (LinearLayout) view.findViewById(R.id.hc_url_preview_container);
        mContainerGroupChatMessage = (HCRoundCornerLayout) view.findViewById(R.id.hc_card_group_chat_message);
    }

    @Override
    public void bind(Context context, Message message, boolean newDate, HCPosition positionInGroup) {
        super.bind(context, message, newDate, positionInGroup);

        // Spaces are stripped, then everything up to and including the last slash is lowercased
        // while the tail keeps its case: A/B/CdE becomes a/b/CdE. With no slash, lastIndexOf gives
        // -1, so the prefix is empty and the text is kept as is.
        String text = message.getText().replace(" ", "");
        String url = text.substring(0, text.lastIndexOf("/") + 1).toLowerCase()
                .concat(text.substring(text.lastIndexOf("/") + 1));

        // getFrom may be null. isAgent only picks the colour of the 404 image.
        isAgent = "agent".equals(message.getFrom());

        mBoundMessage = message;
        // The preview starts hidden and is shown only by setData once data arrives.
        if (mUrlPreviewContainer != null) {
            mUrlPreviewContainer.setVisibility(View.GONE);
        }

        WebUtils.makeVideoServiceLoadPreviewRequest(context, url, new WebUtils.VideoServiceLoadPreviewListener() {
            @Override
            public void onGotVimeoData(Videos video, Context context, String url) {
                if (mBoundMessage == message) {
                    setVimeoData(video, context, url);
                }
            }

            @Override
            public void onGotYoutubeData(ResponseYoutube video, Context context, String url) {
                if (mBoundMessage == message) {
                    setYoutubeData(video, context, url);
                }
            }

            @Override
            public void onErrorVimeo() {
                if (mBoundMessage == message) {
                    setVimeoData(new Videos(), context, url);
                }
            }

            @Override
            public void onErrorYoutube() {
                if (mBoundMessage == message) {
                    setVimeoData(new Videos(), context, url);
                }
            }

            // onComplete isn't guarded by mBoundMessage; whenever a listener exists, it reports
            // the holder's current adapter position so the row can be refreshed.
            @Override
            public void onComplete() {
                if (mListener != null) {
                    mListener.onDataUpdated(getAdapterPosition());
                }
            }
        });

        mContainerGroupChatMessage.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onUrlClick(url);
            }
        });

        View.OnLongClickListener listener = v -> {
            STextUtils.copyToClipboard(context, url);
            return true;
        };

        mContainerGroupChatMessage.setOnLongClickListener(listener);
    }


    /**
     * Both setters need a non-null video and the preview container before they pass thumbnail and
     * title on; setData relies on that container check.
     */
    private void setVimeoData(Videos video, Context context, String url) {
        if (video != null) {
            if (mUrlPreviewContainer != null) {
                ResponseVimeo main = video.getVideo();

                String thumbnail = main.getThumbnailMedium();
                String title = main.getTitle();

                setData(context, url, thumbnail, title);
            }
        }
    }

    private void setYoutubeData(ResponseYoutube video, Context context, String url) {
        if (video != null) {
            if (mUrlPreviewContainer != null) {
                String thumbnail = video.getThumbnailUrl();
                String title = video.getTitle();

                setData(context, url, thumbnail, title);
            }
        }
    }

    private void setData(Context context, String url, String thumbnail, String title) {
        mUrlPreviewContainer.setVisibility(View.VISIBLE);
        // Set site name
        SpannableString content = new SpannableString(url);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        mTextUrlPreviewSiteName.setText(content);

        // Set title
        mTextUrlPreviewTitle.setText(title);
        // A title equal to ERROR_404 draws the text 404 at size 102, coloured by sender through
        // isAgent. Any other title loads the thumbnail, with a placeholder shown while it loads.
        if (title.equals(ERROR_404)) {
            int colorResource = isAgent ? R.color.synevik_colorNotFoundOther : R.color.synevik_colorNotFoundMe;
            Bitmap image = HCImageUtils.textAsBitmap("404", 102, context.getResources().getColor(colorResource));
            mImageUrlPreviewMain.setImageBitmap(image);

        } else {
            Picasso.get()
                    .load(thumbnail)
                    .placeholder(R.drawable.hc_image_placeholder)
                    .into(mImageUrlPreviewMain);
        }
    }

}
