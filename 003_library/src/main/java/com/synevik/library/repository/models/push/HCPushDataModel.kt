/*
 * Turns a push payload's string data map into a parcelable model whose fields carry Gson names for
 * JSON mapping. The secondary constructor sanitizes every string value, resolves the avatar to an
 * image URL, emojifies the text and parses numbers and booleans, using fallbacks for missing
 * values. Callers then branch on the push kind through the type predicates.
 */
package com.synevik.library.repository.models.push

import android.os.Parcelable
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.annotations.SerializedName
import com.synevik.library.utils.constants.resolveImageUrl
import com.synevik.library.utils.emojify.EmojiUtils
import com.synevik.library.utils.extensions.sanitize
import kotlinx.parcelize.Parcelize

/**
 * Primary-constructor defaults differ from the payload fallbacks: a missing chatId is 0 here but
 * -1 from a RemoteMessage, a missing badge 0 here but 1 there, and app and authorName default to
 * empty rather than agent and Agent.
 */
@Parcelize
internal data class HCPushDataModel constructor(
    @SerializedName("app") val app: String = "",
    @SerializedName("type") val type: PushType = PushType.MESSAGE,
    @SerializedName("color") val color: String = "#ffea6069",
    @SerializedName("authorName") val authorName: String = "",
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("chatId") val chatId: Int = 0,
    @SerializedName("isNewChat") val isNewChat: Boolean = false,
    @SerializedName("isBroadcast") val isBroadcast: Boolean = false,
    @SerializedName("sender") val from: String = "",
    @SerializedName("fileType") val fileType: String? = null,
    @SerializedName("organization") val organization: String? = null,
    @SerializedName("badge") val badge: Int = 0,
    @SerializedName("deeplink") val deeplink: String? = null,
) : Parcelable {

    /**
     * Each label is the raw value expected under the payload's type key, compared exactly after
     * sanitizing.
     */
    enum class PushType(val label: String) {
        MESSAGE("message"),
        REPLY("reply"),
        DEEPLINK("deeplink"),
        RATING_REQUEST("request_rating");

        companion object {
            // Unknown or missing labels fall back to MESSAGE
            fun findByLabel(label: String?): PushType {
                // For example, request_rating yields RATING_REQUEST, while rating or null yields
                // MESSAGE, so the result is never null.
                return entries.firstOrNull { it.label == label } ?: MESSAGE
            }
        }
    }

    // Builds the model from the push payload
    constructor(message: RemoteMessage) : this(
        app = message.data["app"]?.sanitize() ?: "agent",
        type = PushType.findByLabel(message.data["type"]?.sanitize()),
        color = message.data["color"]?.sanitize() ?: "#ffea6069",
        authorName = message.data["authorName"]?.sanitize() ?: "Agent",
        avatar = message.data["avatar"]?.sanitize()?.let { resolveImageUrl(0, it) },
        text = EmojiUtils.emojify(message.data["text"]?.sanitize()),
        chatId = message.data["chatId"]?.toIntOrNull() ?: -1,
        isNewChat = message.data["isNewChat"]?.toBoolean() ?: false,
        isBroadcast = message.data["isBroadcast"]?.toBoolean() ?: false,
        from = message.data["sender"]?.sanitize() ?: "agent",
        fileType = message.data["fileType"]?.sanitize(),
        organization = message.data["organization"]?.sanitize(),
        badge = message.data["badge"]?.toIntOrNull() ?: 1,
        deeplink = message.data["deeplink"]?.sanitize(),
    )

    /**
     * RATING_REQUEST matches none of these three predicates, so callers must compare type directly
     * for it.
     */
    fun isMessage() = type == PushType.MESSAGE

    fun isReply() = type == PushType.REPLY

    fun isDeeplink() = type == PushType.DEEPLINK

    /**
     * Null for every type except DEEPLINK.
     */
    fun getLinkTarget() = if (isDeeplink()) deeplink else null
}
