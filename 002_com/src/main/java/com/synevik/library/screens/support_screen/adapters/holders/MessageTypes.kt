/*
 * Lists the chat view types, each with an integer code and a Gson serialized name. Codes pair up
 * by tens, with units digit 0 for own messages and 1 for others'.
 */
package com.synevik.library.screens.support_screen.adapters.holders

import com.google.gson.annotations.SerializedName

enum class MessageTypes(val value: Int) {
    @SerializedName("none")
    NONE(-1),
    @SerializedName("view_type_system_message")
    VIEW_TYPE_SYSTEM_MESSAGE(0),
    @SerializedName("loading")
    LOADING(1),

    @SerializedName("view_type_text_message_me")
    VIEW_TYPE_TEXT_MESSAGE_ME(10),
    @SerializedName("view_type_text_message_other")
    VIEW_TYPE_TEXT_MESSAGE_OTHER(11),

    @SerializedName("view_type_file_message_me")
    VIEW_TYPE_FILE_MESSAGE_ME(20),
    @SerializedName("view_type_file_message_other")
    VIEW_TYPE_FILE_MESSAGE_OTHER(21),

    @SerializedName("view_type_image_message_me")
    VIEW_TYPE_IMAGE_MESSAGE_ME(40),
    @SerializedName("view_type_image_message_other")
    VIEW_TYPE_IMAGE_MESSAGE_OTHER(41),

    @SerializedName("view_type_url_message_me")
    VIEW_TYPE_URL_MESSAGE_ME(50),
    @SerializedName("view_type_url_message_other")
    VIEW_TYPE_URL_MESSAGE_OTHER(51),
    ;

    companion object {
        /**
         * Linear search over the entries; an unknown code such as 30 falls back to NONE instead of
         * failing.
         */
        fun from(findValue: Int): MessageTypes =
            values().firstOrNull { it.value == findValue } ?: NONE
    }
}
