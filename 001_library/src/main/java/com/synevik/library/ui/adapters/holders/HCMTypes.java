/*
 * Integer view-type codes for the message list. The tens digit picks the kind (text, file, image
 * or URL), and the last digit splits own messages (0) from others' (1); 0 marks system rows and 1
 * marks loading rows.
 */
package com.synevik.library.ui.adapters.holders;

public class HCMTypes {

    public final static int LOADING = 1;

    // System
    public final static int VIEW_TYPE_SYSTEM_MESSAGE = 0;

    // Text
    public final static int VIEW_TYPE_TEXT_MESSAGE_ME = 10;
    public final static int VIEW_TYPE_TEXT_MESSAGE_OTHER = 11;

    // File
    public final static int VIEW_TYPE_FILE_MESSAGE_ME = 20;
    public final static int VIEW_TYPE_FILE_MESSAGE_OTHER = 21;

    // Image
    public final static int VIEW_TYPE_IMAGE_MESSAGE_ME = 40;
    public final static int VIEW_TYPE_IMAGE_MESSAGE_OTHER = 41;

    // Url
    public final static int VIEW_TYPE_URL_MESSAGE_ME = 50;
    public final static int VIEW_TYPE_URL_MESSAGE_OTHER = 51;
}
