/*
 * Full-screen image viewer for one chat message. newInstance puts the Message into the launch
 * intent as a parcelable extra, and onCreate reads it back. It loads the image with Picasso into a
 * zoomable PhotoView and fills in the sender name and a sent-time line. Tapping the photo fades
 * the top toolbar and bottom bar out or in, and areBarsVisible records which way the next tap
 * goes.
 */
package com.synevik.library.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.synevik.library.R;
import com.synevik.library.model.Message;
import com.synevik.library.ui.views.HCCircleButton;
import com.synevik.library.utils.DateUtils;
import com.synevik.library.utils.animation.FadeInAnimation;
import com.synevik.library.utils.animation.FadeOutAnimation;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class HCImagePreviewerActivity extends AppCompatActivity {

    public static final String MESSAGE = "message";
    private static final long ANIM_DURATION = 300;

    /**
     * Starts true because both bars are shown when the layout opens; each tap flips it, so taps
     * alternate between fade-out and fade-in.
     */
    private boolean areBarsVisible = true;

    /**
     * The Message travels as a parcelable extra under MESSAGE, the same key
     * initActivityWithImageData reads, so both ends must use this constant.
     */
    public static Intent newInstance(Context context, Message message) {
        Intent intent = new Intent(context, HCImagePreviewerActivity.class);
        intent.putExtra(MESSAGE, message);
        return intent;
    }

    PhotoView mPhotoView;
    TextView mSenderName;
    TextView mTime;
    RelativeLayout mToolbar;
    RelativeLayout mBottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hc_activity_image_viewer);

        mPhotoView = (PhotoView) findViewById(R.id.photo_view);
        mSenderName = (TextView) findViewById(R.id.sender_name);
        mTime = (TextView) findViewById(R.id.timeMillis);
        mToolbar = (RelativeLayout) findViewById(R.id.toolbar);
        mBottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);

        HCCircleButton actionBack = (HCCircleButton) findViewById(R.id.action_back);
        actionBack.setOnClickListener(view -> HCImagePreviewerActivity.this.onBackPressed());

        mPhotoView.setOnClickListener(view -> {
            photoViewClick();
        });

        initActivityWithImageData();
    }

    private void initActivityWithImageData() {
        Bundle extras = getIntent().getExtras();
        // With no extras or no message the screen stays blank: no image is loaded and the name and
        // time views keep their layout defaults.
        if (extras == null) {
            return;
        }
        Message message = extras.getParcelable(MESSAGE);
        if (message == null) {
            return;
        }

        // Takes the first non-null of attachment URL, preview URL and finally the message text.
        // HCTextPreviewerActivity sets the preview URL before launching, so that value is used
        // only when the message has no attachment URL.
        String url;
        if (message.getAttachmentUrlString() != null) {
            url = message.getAttachmentUrlString();
        } else if (message.getPreviewUrl() != null) {
            url = message.getPreviewUrl();
        } else {
            url = message.getText();
        }
        Picasso.get().load(url).into(mPhotoView);

        mSenderName.setText(message.getAuthorName());
        initChatBottomBar(message);
    }

    private void initChatBottomBar(Message message) {
        // Requires a non-null timestamp. The result reads as date label, the sent_at string, then
        // the time: the today or yesterday resource string, otherwise DateUtils.formatDate of the
        // millis.
        long timeMillis = message.getTimestamp().getTime();
        String date = "";
        if (DateUtils.isToday(timeMillis)) {
            date += getString(R.string.hc_time_today);
        } else if (DateUtils.isYesterday(timeMillis)) {
            date += getString(R.string.hc_time_yesterday);
        } else {
            date += DateUtils.formatDate(timeMillis);
        }
        String result = String.format(Locale.ENGLISH, "%s %s %s", date, getString(R.string.sent_at), DateUtils.formatTimeWithMarker(timeMillis));
        mTime.setText(result);
    }


    /**
     * The flag flips after each animation is started, so two quick taps start a fade-out and then
     * a fade-in.
     */
    public void photoViewClick() {
        if (areBarsVisible) {
            FadeOutAnimation.start(mToolbar, mBottomBar, ANIM_DURATION);
        } else {
            FadeInAnimation.start(mToolbar, mBottomBar, ANIM_DURATION);
        }
        areBarsVisible = !areBarsVisible;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
