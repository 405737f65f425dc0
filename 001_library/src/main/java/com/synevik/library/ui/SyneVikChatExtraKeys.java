/*
 * String keys for chat configuration extras. Interface fields are implicitly public static final,
 * so the code that writes an extra and the code that reads it must share these constants.
 */
package com.synevik.library.ui;

public interface SyneVikChatExtraKeys {

    String REQUEST_NAME = "REQUEST_NAME";
    String DESIGN = "DESIGN";
    String TITLE = "TITLE";
    String TOOLBAR_VISIBILITY = "TOOLBAR_VISIBILITY";
    String TOOLBAR_IMAGE = "toolbarImage";
    String INCOMING_BUBBLE_COLOR = "incomingBubbleColor";
    String OUTCOMING_BUBBLE_COLOR = "outcomingBubbleColor";
    String CHAT_BACKGROUND_RES = "chatBackgroundRes";
    String TITLE_BACKGROUND_RES = "TITLE_BACKGROUND_RES";
    String FONT_RES = "FONT_RES";
    String BUTTON_BACK_DESIGN = "BUTTON_BACK_DESIGN";
    String BUTTON_SEND_DESIGN = "BUTTON_SEND_DESIGN";

}
