/*
 * Binds an image message on top of the system-holder base. When the message text is the marker
 * tmpImageMessage, the row is shown as pending: any Picasso load into the view is cancelled, the
 * image is cleared and the progress container is shown. Otherwise the image comes from the
 * attached file's CDN name or, failing that, from the text when it is a valid image link, and the
 * progress container is hidden. A tap reports the message to the listener, and a long press copies
 * a link.
 */
package com.synevik.library.ui.adapters.holders;

import android.content.Context;
import androidx.annotation.Nullable;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.synevik.library.R;
import com.synevik.library.core.UrlManager;
import com.synevik.library.model.Message;
import com.synevik.library.core.repository.models.remote.messages.MessageFile;
import com.synevik.library.utils.views.progressbar.HCCircularProgressBar;
import com.synevik.library.ui.views.HCCircleButton;
import com.synevik.library.utils.views.HCRoundCornerLayout;
import com.synevik.library.utils.text.STextUtils;
import com.squareup.picasso.Picasso;

import io.reactivex.observers.DisposableObserver;

public class HCImageMessageHolder extends HCSystemMessageHolder {

    private ImageView mImage;

    /**
     * May be null when the inflated layout lacks this id, so bind checks it before each use.
     */
    @Nullable
    private FrameLayout mProgressBarContainer;

    @Nullable
    private HCCircularProgressBar mProgressBar;

    @Nullable
    private HCCircleButton mCancel;

    @Nullable
    private HCCircleButton mRetry;

    private HCRoundCornerLayout mContainerGroupChatMessage;

    private DisposableObserver<Float> observer;

    private HCOnItemInteract mListener;

    public HCImageMessageHolder(View view, HCOnItemInteract listener) {
        super(view, listener);
        mListener = listener;

        mImage = (ImageView) view.findViewById(R.id.hc_image);

        mProgressBarContainer = (FrameLayout) view.findViewById(R.id.hc_progress_bar_container);
        mProgressBar = (HCCircularProgressBar) view.findViewById(R.id.hc_progress_bar);
        mCancel = (HCCircleButton) view.findViewById(R.id.hc_action_cancel);
        mRetry = (HCCircleButton) view.findViewById(R.id.hc_action_retry);

        mContainerGroupChatMessage = (HCRoundCornerLayout) view.findViewById(R.id.hc_card_group_chat_message);

    }

    @Override
    public void bind(Context context, Message message, boolean newDate, HCPosition positionInGroup) {
        super.bind(context, message, newDate, positionInGroup);

        // The message text serves both as the pending marker and, when no file is attached, as the
        // image URL.
        String imageUri = message.getText();
        if (!imageUri.equals("tmpImageMessage")) {
            MessageFile file = message.getFile();
            // An attached file takes priority over the text: its CDN name is appended to a fixed
            // image-upload base, and the image is fit and center-cropped into the view with a
            // placeholder shown while it loads.
            if (file != null) {
                imageUri = "https://res.cloudinary.com/acme-media/image/upload/" + file.getCdnName();
                Picasso.get()
                        .load(imageUri)
                        .placeholder(R.drawable.hc_image_placeholder)
                        .fit()
                        .centerCrop()
                        .into(mImage);
            } else {
                // Text is loaded only when it is a valid URL that UrlManager treats as an image;
                // otherwise no load is started here.
                if (URLUtil.isValidUrl(imageUri)) {
                    if (UrlManager.linkIsImage(imageUri)) {
                        Picasso.get()
                                .load(imageUri)
                                .placeholder(R.drawable.hc_image_placeholder)
                                .fit()
                                .centerCrop()
                                .into(mImage);
                    }
                }
            }

            if (mProgressBarContainer != null) {
                mProgressBarContainer.setVisibility(View.GONE);
            }
        } else {
            if (imageUri.equals("tmpImageMessage")) {
                // Cancelling first stops an earlier load for a recycled view from landing after
                // the image has been cleared.
                Picasso.get().cancelRequest(mImage);
                mImage.setImageDrawable(null);
                if (mProgressBarContainer != null) {
                    mProgressBarContainer.setVisibility(View.VISIBLE);
                }
            } else {
                if (mProgressBarContainer != null) {
                    mProgressBarContainer.setVisibility(View.GONE);
                    mImage.setImageBitmap(null);
                    mImage.setImageDrawable(null);
                }
            }
        }

        mImage.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onImageClick(message);
            }
        });

        // Long press copies the attachment URL, falling back to the message text when the message
        // has none.
        View.OnLongClickListener listener = v -> {
            String urlLink = message.getAttachmentUrlString();
            if (urlLink == null) {
                urlLink = message.getText();
            }
            STextUtils.copyToClipboard(context, urlLink);
            return true;
        };

        mImage.setOnLongClickListener(listener);
    }
}
