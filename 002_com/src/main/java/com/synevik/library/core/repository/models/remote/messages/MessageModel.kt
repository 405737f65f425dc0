/*
 * Maps a chat message from Gson JSON, derives display values from it and carries it between
 * Android components as a Parcelable. The derived values are lazy, so avatarFixed, videoUrl and
 * timeFormatted are computed once on first read and keep that value even if their source fields
 * change later. The parcel constructor reads fields in exactly the order writeToParcel writes
 * them. Fields absent from that list, such as viewMessageType and any stored markdownTextString or
 * sendTimeMillis, come back with their defaults. checkImage fills previewLink and relies on
 * viewMessageType already being set.
 */
package com.synevik.library.core.repository.models.remote.messages

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.synevik.library.screens.support_screen.adapters.HCMessageUtils
import com.synevik.library.screens.support_screen.adapters.holders.MessageTypes
import com.synevik.library.utils.annotations.Exclude
import com.synevik.library.utils.constants.getFileUrlByType
import com.synevik.library.utils.extensions.formatTime

/**
 * textString is the only primary-constructor property, so data-class equals, hashCode, copy and
 * toString consider only it and ignore every body field.
 */
data class MessageModel(
        @SerializedName("text") var textString: String? = null
): Parcelable {
    @SerializedName("cid")
    var cid: String? = null

    @SerializedName("notify_by_email")
    var isNotifyByEmail = false

    @SerializedName("is_private")
    var isPrivate = false

    @SerializedName("sending_type")
    var sendingType: String? = null

    @SerializedName("from")
    var from: String? = null

    // Falls back to the plain text when no markdown text was received
    @SerializedName("markdown_text_string")
    var markdownTextString: String? = null
    get() = if (field != null) field else textString

    @SerializedName("html_text")
    var htmlText: String? = null

    var timeMillis: Long = 0
    get() {
        return field
    }
    // Falls back to timeMillis when no send time was set
    var sendTimeMillis: Long = 0
    get() {
        // Zero counts as unset, so with sendTimeMillis 0 and timeMillis 1500 the getter returns
        // 1500.
        return if (field != 0L) field else timeMillis
    }

    @SerializedName("author_name")
    var authorName: String? = null

    @SerializedName("metadata")
    var metadata: List<String>? = null

    @SerializedName("removed")
    var removed = false

    @SerializedName("read")
    var isRead: Boolean? = null

    @SerializedName("agent_id")
    var agentId = 0

    @SerializedName("customer_notified")
    var isCustomerNotified = false

    @SerializedName("avatar")
    var avatar: String? = null

    @Exclude
    val avatarFixed: String? by lazy {
        // Built once from avatar on first access, so assign avatar before anything reads this.
        getFileUrlByType(0, avatar)
    }


     // Lowercases the part of the trimmed text up to and including the last slash
     @Exclude
     val videoUrl: String? by lazy {
         val videoUrl = textString?.trim()

         // With no slash, lastIndexOf gives -1 and this becomes 0, so the prefix is empty and the
         // whole trimmed text is returned unchanged.
         val indexOfLastSlash = videoUrl?.lastIndexOf("/")?.plus(1)
         if (videoUrl != null && indexOfLastSlash != null && indexOfLastSlash < videoUrl.length) {
             val firstPartUrl = videoUrl.substring(0, indexOfLastSlash).lowercase()
             val secondPartUrl = videoUrl.substring(indexOfLastSlash)
             firstPartUrl + secondPartUrl
         } else {
             textString
         }
     }

    val isMine: Boolean
        get() {
            // A null from makes both isMine and isTech false.
            return from == "customer"
        }

    val isTech: Boolean
        get() {
            return from != null && from == "tech"
        }

    @SerializedName("conversation_id")
    var conversationId = 0

    @SerializedName("updated")
    var updated: String? = null

    @SerializedName("broadcast_type")
    var broadType: String? = null

    @SerializedName("broadcast_sending_type")
    var broadSendingType: String? = null

    /**
     * checkImage branches on this value, so set it before calling checkImage.
     */
    var viewMessageType = MessageTypes.VIEW_TYPE_SYSTEM_MESSAGE

    var messageId = 0

    var messageFile: MessageFile? = null

    var filePath: String? = null

    var isOnlyEmoji = false

    var previewLink: String? = null


    @Exclude
    val timeFormatted: String? by lazy {
        // Uses the timeMillis value present on first read; a later timeMillis assignment does not
        // change it.
        timeMillis.formatTime("h:mm a", "en")
    }

    /**
     * Maps the nullable isRead to three states: true gives READ, false gives SENT and null gives
     * WAITING.
     */
    fun getSentStatus(): SentStatus {
        return when (isRead) {
            true -> SentStatus.READ
            false -> SentStatus.SENT
            else -> SentStatus.WAITING
        }
    }

    /**
     * The first string becomes textString because writeToParcel writes textString first; every
     * later read must stay in step with the write order.
     */
    constructor(parcel: Parcel) : this(parcel.readString()) {
        cid = parcel.readString()
        isNotifyByEmail = parcel.readByte() != 0.toByte()
        isPrivate = parcel.readByte() != 0.toByte()
        sendingType = parcel.readString()
        from = parcel.readString()
        htmlText = parcel.readString()
        timeMillis = parcel.readLong()
        authorName = parcel.readString()
        metadata = parcel.createStringArrayList()
        removed = parcel.readByte() != 0.toByte()
        // readValue plus a safe cast keeps a null isRead as null, so WAITING survives the round
        // trip.
        isRead = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        agentId = parcel.readInt()
        isCustomerNotified = parcel.readByte() != 0.toByte()
        avatar = parcel.readString()
        conversationId = parcel.readInt()
        updated = parcel.readString()
        broadType = parcel.readString()
        broadSendingType = parcel.readString()
        messageId = parcel.readInt()
        messageFile = parcel.readParcelable(MessageFile::class.java.classLoader)
        filePath = parcel.readString()
        isOnlyEmoji = parcel.readByte() != 0.toByte()
        previewLink = parcel.readString()
    }

    enum class SentStatus {
        @SerializedName("sent")
        SENT,
        @SerializedName("read")
        READ,
        @SerializedName("waiting")
        WAITING
    }

    /**
     * Any new field must be written here and read in the parcel constructor at the same position,
     * or every later field is misread.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(textString)
        parcel.writeString(cid)
        parcel.writeByte(if (isNotifyByEmail) 1 else 0)
        parcel.writeByte(if (isPrivate) 1 else 0)
        parcel.writeString(sendingType)
        parcel.writeString(from)
        parcel.writeString(htmlText)
        parcel.writeLong(timeMillis)
        parcel.writeString(authorName)
        parcel.writeStringList(metadata)
        parcel.writeByte(if (removed) 1 else 0)
        // writeValue is used instead of writeByte so the null state of isRead is preserved.
        parcel.writeValue(isRead)
        parcel.writeInt(agentId)
        parcel.writeByte(if (isCustomerNotified) 1 else 0)
        parcel.writeString(avatar)
        parcel.writeInt(conversationId)
        parcel.writeString(updated)
        parcel.writeString(broadType)
        parcel.writeString(broadSendingType)
        parcel.writeInt(messageId)
        parcel.writeParcelable(messageFile, flags)
        parcel.writeString(filePath)
        parcel.writeByte(if (isOnlyEmoji) 1 else 0)
        parcel.writeString(previewLink)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so Android's Parcelable machinery can find the static creator
     * field.
     */
    companion object CREATOR : Parcelable.Creator<MessageModel> {
        override fun createFromParcel(parcel: Parcel): MessageModel {
            return MessageModel(parcel)
        }

        override fun newArray(size: Int): Array<MessageModel?> {
            return arrayOfNulls(size)
        }

        /**
         * Only image view types are touched. An attached messageFile wins and its cdnName is
         * turned into a URL. Otherwise the link is taken from the message text.
         */
        fun checkImage(messageModel: MessageModel) {

            val type = messageModel.viewMessageType
            if (type == MessageTypes.VIEW_TYPE_IMAGE_MESSAGE_ME ||
                    type == MessageTypes.VIEW_TYPE_IMAGE_MESSAGE_OTHER) {
                val previewLink: String?
                previewLink = if (messageModel.messageFile != null) {
                    val messageFile = messageModel.messageFile
                    getFileUrlByType(2, messageFile?.cdnName)
                } else {
                    HCMessageUtils.Checker.getImageLink(messageModel.textString)
                }
                messageModel.previewLink = previewLink
            }
        }
    }
}
