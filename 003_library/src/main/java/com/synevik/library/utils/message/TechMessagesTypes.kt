/*
 * Maps technical chat event names to enum constants. Gson reads and writes them by their
 * SerializedName strings, while getTypeByMessage matches a raw string against constant names and
 * returns NONE for anything it cannot match.
 */
package com.synevik.library.utils.message

import com.google.gson.annotations.SerializedName

/**
 * Each constant holds an int code, running from -1 for NONE up to 16.
 */
enum class TechMessagesTypes(private val value: Int) {
    @SerializedName("none") NONE(-1),
    @SerializedName("conversation_closed") CONVERSATION_CLOSED(0),
    @SerializedName("conversation_reopened") CONVERSATION_REOPENED(1),
    @SerializedName("conversation_replied") CONVERSATION_REPLIED(2),
    @SerializedName("chat_transferred") CHAT_TRANSFERRED(3),
    @SerializedName("by") BY(4),
    @SerializedName("conversation_started") CONVERSATION_STARTED(5),
    @SerializedName("chat_assigned") CHAT_ASSIGNED(6),
    @SerializedName("chat_unassigned") CHAT_UNASSIGNED(7),
    @SerializedName("set_rating") SET_RATING(8),
    @SerializedName("request_rating") REQUEST_RATING(9),
    @SerializedName("transcript_sent") TRANSCRIPT_SENT(10),
    @SerializedName("client_blocked") CLIENT_BLOCKED(11),
    @SerializedName("client_unblocked") CLIENT_UNBLOCKED(12),
    @SerializedName("client_subscribed") CLIENT_SUBSCRIBED(13),
    @SerializedName("client_unsubscribed") CLIENT_UNSUBSCRIBED(14),
    @SerializedName("chat_status_changed") CHAT_STATUS_CHANGED(15),
    @SerializedName("resolution_time") RESOLUTION_TIME(16);

    /**
     * The empty companion exists so that getTypeByMessage can be called on TechMessagesTypes
     * itself.
     */
    companion object
}

// Member of 002's companion that 002's HCMessageUtils calls.
fun TechMessagesTypes.Companion.getTypeByMessage(textString: String?): TechMessagesTypes {
    // The lookup goes by constant name, not by the SerializedName value. For example,
    // "chat_assigned" becomes CHAT_ASSIGNED and matches, while "assigned" becomes ASSIGNED and
    // ends as NONE. A null input also gives NONE.
    return try {
        textString?.let {
            // Kotlin's uppercase() uses the root locale, so the result does not change with the
            // device language.
            TechMessagesTypes.valueOf(it.uppercase())
        } ?: TechMessagesTypes.NONE

    } catch (e : IllegalArgumentException){
        // valueOf throws IllegalArgumentException when no constant has that name, and this turns
        // the throw into NONE.
        TechMessagesTypes.NONE
    }
}
