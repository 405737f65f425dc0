package com.synevik.library.utils.text;

import android.content.Context;
import android.util.Patterns;

import com.synevik.library.utils.extensions.ColorsKt;
import com.synevik.library.utils.extensions.ContextExt;
import com.synevik.library.utils.extensions.StringKtKt;

/**
 * Text helpers of 001's API over the ones that 002 and 003 hold: link patterns, placeholder
 * initials, the clipboard and video ids.
 */
public final class STextUtils {

    /**
     * Finds web addresses inside a text.
     */
    public static final String URL_PATTERN = Patterns.WEB_URL.pattern();

    /**
     * Match a whole text that is a YouTube or a Vimeo link.
     */
    public static final String YOUTUBE_PATTERN =
            "(http(s)?:\\/\\/)?((w){3}.)?(m.)?youtu(be|.be)?(\\.com)?\\/.+";
    public static final String VIMEO_PATTERN =
            "(?:http[s]?:\\/\\/)(?:w{3}\\.)?(?:player\\.)?vimeo\\.com\\/(?:[a-z]*\\/)*([0-9]{6,11})[?]?.*";

    private STextUtils() {
    }

    public static void copyToClipboard(Context context, String text) {
        ContextExt.copyToClipboard(context, text, null);
    }

    /**
     * "-1" when the link holds no video id.
     */
    public static String extractVideoIdFromUrl(String url) {
        return STextUtilsKt.extractVideoIdFromUrl(url);
    }

    public static String getPlaceholderText(String name) {
        return StringKtKt.extractInitials(name, true);
    }

    public static boolean isColorDark(int color) {
        return !ColorsKt.isLightColor(color);
    }
}
