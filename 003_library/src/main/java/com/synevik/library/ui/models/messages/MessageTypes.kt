/*
 * Enumerates message view types, each with a unique integer code and a Gson JSON name, and offers
 * predicates that group the constants by content kind and by sender. fromCode turns a stored code
 * back into a constant.
 */
package com.synevik.library.ui.models.messages

import com.google.gson.annotations.SerializedName

/**
 * Customer codes end in 0 and agent codes in 1 within each tens group, e.g. 40 and 41 for images;
 * NONE is -1.
 */
enum class MessageTypes(
        val code: Int
) {
    @SerializedName("none") NONE(-1),
    @SerializedName("view_type_system_message")  SYSTEM(0),

    @SerializedName("loading") LOADING(1),

    @SerializedName("view_type_text_message_me") TEXT_CUSTOMER(10),
    @SerializedName("view_type_text_message_other") TEXT_AGENT(11),

    @SerializedName("view_type_file_message_me") FILE_CUSTOMER(20),
    @SerializedName("view_type_file_message_other") FILE_AGENT(21),

    @SerializedName("view_type_image_message_me") IMAGE_CUSTOMER(40),
    @SerializedName("view_type_image_message_other") IMAGE_AGENT(41),

    @SerializedName("view_type_url_message_me") VIDEO_CUSTOMER(50),
    @SerializedName("view_type_url_message_other") VIDEO_AGENT(51),

    @SerializedName("view_type_kb_message_other") KB_CUSTOMER(60),
    @SerializedName("view_type_kb_message_other") KB_AGENT(61),

    @SerializedName("view_type_kb_message_other") LOCATION_CUSTOMER(70),
    @SerializedName("view_type_kb_message_other") LOCATION_AGENT(71),

    @SerializedName("view_type_kb_message_other") CONTENT_CUSTOMER(80),
    @SerializedName("view_type_kb_message_other") CONTENT_AGENT(81);

    val isText: Boolean
        get() = this == TEXT_CUSTOMER || this == TEXT_AGENT

    val isImage: Boolean
        get() = this == IMAGE_CUSTOMER || this == IMAGE_AGENT

    val isFile: Boolean
        get() = this == FILE_CUSTOMER || this == FILE_AGENT

    val isVideo: Boolean
        get() = this == VIDEO_CUSTOMER || this == VIDEO_AGENT

    val isKnowledgeBase: Boolean
        get() = this == KB_CUSTOMER || this == KB_AGENT

    val isLocation: Boolean
        get() = this == LOCATION_CUSTOMER || this == LOCATION_AGENT

    val isContent: Boolean
        get() = this == CONTENT_CUSTOMER || this == CONTENT_AGENT

    val isSystem: Boolean
        get() = this == SYSTEM

    val isLoading: Boolean
        get() = this == LOADING

    /**
     * SYSTEM, LOADING and NONE count as neither customer nor agent.
     */
    val isCustomer: Boolean
        get() = this == TEXT_CUSTOMER || this == FILE_CUSTOMER || this == IMAGE_CUSTOMER || this == VIDEO_CUSTOMER ||
                this == KB_CUSTOMER || this == CONTENT_CUSTOMER

    val isAgent: Boolean
        get() = this == TEXT_AGENT || this == FILE_AGENT || this == IMAGE_AGENT || this == VIDEO_AGENT ||
                this == KB_AGENT || this == CONTENT_AGENT

    companion object {
        /**
         * Scans the constants in declaration order and returns the one whose code equals
         * findValue, e.g. 41 gives IMAGE_AGENT and 30, which no constant uses, gives NONE.
         */
        fun fromCode(findValue: Int): MessageTypes {
            return values().firstOrNull { it.code == findValue } ?: NONE
        }
    }
}
