/*
 * Shows the URL passed under ATTACHMENT_URL_KEY in a WebView that opens zoomed out to the page's
 * width and lets the user zoom.
 */
package com.synevik.library.ui;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.webkit.WebView;

import com.synevik.library.R;

public class SyneVikWebActivity extends AppCompatActivity {

    public static final String ATTACHMENT_URL_KEY = "ATTACHMENT_URL_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hc_activity_web);
        String attachmentUrl = getIntent().getStringExtra(ATTACHMENT_URL_KEY);
        WebView attachmentWebView = (WebView) findViewById(R.id.attachmentWebView);
        // Overview mode together with a wide viewport opens a page zoomed out so that its full
        // width fits on screen.
        attachmentWebView.getSettings().setLoadWithOverviewMode(true);
        attachmentWebView.getSettings().setUseWideViewPort(true);
        attachmentWebView.getSettings().setSupportZoom(true);

        attachmentWebView.loadUrl(attachmentUrl);
    }
}
