/*
 * Full-screen reader for one chat message made of parts. newInstance packs the Message as an
 * extra, and onCreate reads it and stacks one inflated row per part into the content LinearLayout.
 * Text rows get clickable links that open through ACTION_VIEW. Image rows show a cropped thumbnail
 * and open HCImagePreviewerActivity when tapped. Tapping the parent container fades the toolbar
 * and bottom bar, using the same flag and time line as the image previewer.
 */
package com.synevik.library.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synevik.library.R;
import com.synevik.library.model.Message;
import com.synevik.library.model.MessagePart;
import com.synevik.library.ui.views.HCCircleButton;
import com.synevik.library.utils.DateUtils;
import com.synevik.library.utils.animation.FadeInAnimation;
import com.synevik.library.utils.animation.FadeOutAnimation;
import com.synevik.library.utils.text.PatternEditableBuilder;
import com.synevik.library.utils.text.STextUtils;
import com.squareup.picasso.Picasso;

import java.util.Locale;
import java.util.regex.Pattern;

public class HCTextPreviewerActivity extends AppCompatActivity {

    public static final String MESSAGE = "message";
    private static final long ANIM_DURATION = 300;

    /**
     * Starts true to match the bars shown at launch; textViewClick flips it on every tap of the
     * parent container.
     */
    private boolean areBarsVisible = true;

    public static Intent newInstance(Context context, Message message) {
        Intent intent = new Intent(context, HCTextPreviewerActivity.class);
        intent.putExtra(MESSAGE, message);
        return intent;
    }

    TextView mTextView;
    TextView mSenderName;
    TextView mTime;
    RelativeLayout mToolbar;
    RelativeLayout mBottomBar;
    RelativeLayout mParentContainer;

    LinearLayout mContentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hc_activity_text_viewer);

        mSenderName = (TextView) findViewById(R.id.sender_name);
        mTime = (TextView) findViewById(R.id.timeMillis);
        mToolbar = (RelativeLayout) findViewById(R.id.toolbar);
        mBottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
        mParentContainer = (RelativeLayout) findViewById(R.id.parent_container);


        mContentList = (LinearLayout) findViewById(R.id.content);

        HCCircleButton actionBack = (HCCircleButton) findViewById(R.id.action_back);
        actionBack.setOnClickListener(view -> HCTextPreviewerActivity.this.onBackPressed());

        // The toggle listener sits on the parent container rather than on each row.
        mParentContainer.setOnClickListener(view -> textViewClick());

        initActivityWithImageData();
    }

    private void initActivityWithImageData() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        Message message = extras.getParcelable(MESSAGE);
        if (message == null) {
            return;
        }
        // A message with no parts is shown as a single text row holding its whole text. Otherwise
        // only the parts are shown, and the message's own text is not added.
        if (message.getImageLinks().isEmpty()) {
            TextHolder textHolder = new TextHolder(message.getText());
            mContentList.addView(textHolder.getView());
        } else {
            for (MessagePart it : message.getImageLinks()) {
                // Part type 1 becomes a text row, and type 2 becomes an image row that uses the
                // part's text as its URL. Any other type is skipped and adds no row.
                if (it.getType() == 1) {
                    TextHolder textHolder = new TextHolder(it.getText());
                    mContentList.addView(textHolder.getView());
                } else if (it.getType() == 2) {
                    // The Message is passed along so that a tap can reopen it in the image
                    // previewer with this part's URL.
                    ImageHolder imageHolder = new ImageHolder(this, it.getText(), message);
                    mContentList.addView(imageHolder.getView());
                }
            }
        }

        mSenderName.setText(message.getAuthorName());
        initChatBottomBar(message);

    }

    /**
     * Same date label and format as the image previewer: today, yesterday or DateUtils.formatDate,
     * then sent_at, then DateUtils.formatTimeWithMarker.
     */
    private void initChatBottomBar(Message message) {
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


    public void textViewClick() {
        if (areBarsVisible) {
            FadeOutAnimation.start(mToolbar, mBottomBar, ANIM_DURATION);
        } else {
            FadeInAnimation.start(mToolbar, mBottomBar, ANIM_DURATION);
        }
        areBarsVisible = !areBarsVisible;
    }

    /**
     * Builds one text row. It is inflated with no parent, so the root's XML layout_* attributes
     * are not applied and addView supplies default params. Matches of STextUtils.URL_PATTERN are
     * coloured black and made clickable.
     */
    private class TextHolder {

        private View view;
        private TextView textView;

        TextHolder(String text) {
            view = getLayoutInflater().inflate(R.layout.hc_item_text_details, null);
            textView = (TextView) view.findViewById(R.id.text);
            textView.setText(text);
            int colorLink = Color.BLACK;
            new PatternEditableBuilder().
                    addPattern(Pattern.compile(STextUtils.URL_PATTERN), colorLink,
                            url -> {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                if (!url.startsWith("http://") && !url.startsWith("https://"))
                                    url = "http://" + url;
                                i.setData(Uri.parse(url));
                                // Started through the outer activity, because this inner class has
                                // no Context of its own.
                                HCTextPreviewerActivity.this.startActivity(i);
                            }).into(textView);

        }

        public View getView() {
            return view;
        }
    }

    /**
     * Builds one image row from a part's URL. A tap on it hands the message to the image
     * previewer.
     */
    private class ImageHolder {

        private View view;
        private AppCompatImageView imageView;

        ImageHolder(Context context, String url, Message message) {
            view = getLayoutInflater().inflate(R.layout.hc_item_image_details, null);

            imageView = (AppCompatImageView) view.findViewById(R.id.image);

            // The placeholder shows until loading ends. fit() sizes the request to the view's
            // measured bounds, and centerCrop fills those bounds, cropping any overflow.
            Picasso.get().load(url).placeholder(R.drawable.hc_image_placeholder).fit().centerCrop().into(imageView);

            imageView.setOnClickListener(v -> {
                // Changes the shared Message before launching so the previewer shows this part's
                // image. The previewer prefers the attachment URL, so this takes effect only when
                // the message has none. Every image row holds the same Message, and each tap
                // overwrites the preview URL.
                message.setPreviewUrl(url);
                startActivity(HCImagePreviewerActivity.newInstance(context, message));
            });
        }

        public View getView() {
            return view;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
