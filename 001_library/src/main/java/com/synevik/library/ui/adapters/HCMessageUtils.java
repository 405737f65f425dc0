/*
 * Chooses the view type for a chat message from its sender, attached file and text content.
 * Messages from "tech" become system entries, and all others split into user or agent variants,
 * then into image, video-link, text or file kinds in the order checked below.
 */
package com.synevik.library.ui.adapters;

import android.webkit.URLUtil;

import com.synevik.library.core.UrlManager;
import com.synevik.library.model.Message;
import com.synevik.library.ui.adapters.holders.HCMTypes;
import com.synevik.library.utils.text.STextUtils;

public class HCMessageUtils {

    private static final String AGENT_FROM = "agent";

    // Types: 0 system, 10/11 text, 20/21 file, 40/41 image, 50/51 video url (even = user, odd = agent)
    public static int getMessageType(Message model) {
        // A null message falls back to the system type rather than failing.
        if (model == null) {
            return HCMTypes.VIEW_TYPE_SYSTEM_MESSAGE;
        }
        if ("tech".equals(model.getFrom())) {
            return HCMTypes.VIEW_TYPE_SYSTEM_MESSAGE;

        } else {
            // Any sender other than "agent", including a null one, counts as the user.
            boolean isUserMessages = !AGENT_FROM.equals(model.getFrom());
            if (model.getFile() == null) {
                String text = model.getText();
                String noSpaces = text.replace(" ", "").toLowerCase();

                if (URLUtil.isValidUrl(noSpaces)) {
                    if (UrlManager.linkIsImage(noSpaces)) {
                        return isUserMessages ? HCMTypes.VIEW_TYPE_IMAGE_MESSAGE_ME : HCMTypes.VIEW_TYPE_IMAGE_MESSAGE_OTHER;
                    } else if (noSpaces.matches(STextUtils.YOUTUBE_PATTERN) ||
                            noSpaces.matches(STextUtils.VIMEO_PATTERN) &&
                                    !STextUtils.extractVideoIdFromUrl(noSpaces).equals("-1")) {
                        // Reached when the text matches the YouTube pattern, or matches the Vimeo
                        // pattern with an extracted id other than "-1"; && binds tighter than ||,
                        // so the id check applies to Vimeo only.
                        return isUserMessages ? HCMTypes.VIEW_TYPE_URL_MESSAGE_ME : HCMTypes.VIEW_TYPE_URL_MESSAGE_OTHER;
                    }
                }
                return isUserMessages ? HCMTypes.VIEW_TYPE_TEXT_MESSAGE_ME : HCMTypes.VIEW_TYPE_TEXT_MESSAGE_OTHER;
            } else {
                if (model.getFile() != null && model.getFile().getResourceType().toLowerCase().equals("image")) {
                    // TIFF and SVG images go to the file layout instead; the test reads the
                    // message text, not the file, and ignores case.
                    if (model.getText().toLowerCase().endsWith("tiff") || model.getText().toLowerCase().endsWith("tif") || model.getText().toLowerCase().endsWith("svg")) {
                        return isUserMessages ? HCMTypes.VIEW_TYPE_FILE_MESSAGE_ME : HCMTypes.VIEW_TYPE_FILE_MESSAGE_OTHER;
                    }
                    return isUserMessages ? HCMTypes.VIEW_TYPE_IMAGE_MESSAGE_ME : HCMTypes.VIEW_TYPE_IMAGE_MESSAGE_OTHER;
                }
                return isUserMessages ? HCMTypes.VIEW_TYPE_FILE_MESSAGE_ME : HCMTypes.VIEW_TYPE_FILE_MESSAGE_OTHER;
            }
        }
    }
}
