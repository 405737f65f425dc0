/*
 * Parcelable chat message entry made of an id, a MessageModel of attributes, a type and a local
 * action. sameAs decides whether two entries are the same message. toMessageData builds the nested
 * map for a send request. getTextToCopy picks the text or a URL according to the view type. The
 * parcel constructor reads fields in exactly the order writeToParcel writes them.
 */
package com.synevik.library.core.repository.models.remote.conversation

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.synevik.library.core.repository.Repository
import com.synevik.library.core.repository.models.remote.messages.MessageModel
import com.synevik.library.screens.support_screen.adapters.holders.MessageTypes
import com.synevik.library.utils.extensions.getCurrentFormattedTime

data class DataItem(
    @SerializedName("id")
    var id: Int = 0,
) : Parcelable {
    @SerializedName("attributes")
    var attributes: MessageModel = MessageModel()

    @SerializedName("type")
    var type: String? = "messages"

    /**
     * Defaults to "add", which is also the value used when the parcel holds null here.
     */
    var action: String = "add"

    /**
     * A null attributes value read from the parcel is replaced by a fresh MessageModel.
     */
    constructor(parcel: Parcel) : this(parcel.readInt()) {
        attributes = parcel.readParcelable(MessageModel::class.java.classLoader) ?: MessageModel()
        type = parcel.readString()
        action = parcel.readString() ?: "add"
    }

    /**
     * True if any one check passes: equal nonzero timeMillis, equal nonzero sendTimeMillis, equal
     * nonzero id, this entry has a tempPath and the original filenames match, or the texts match
     * while this entry's isRead is null. Zeros on the argument are skipped, so ids 0 and 0 do not
     * match, but two null texts do.
     */
    fun sameAs(message: DataItem): Boolean {
        return (message.attributes.timeMillis != 0L
                && attributes.timeMillis == message.attributes.timeMillis) ||
                (message.attributes.sendTimeMillis != 0L
                        && attributes.sendTimeMillis == message.attributes.sendTimeMillis) ||
                (message.id != 0 && id == message.id) ||
                (attributes.messageFile?.tempPath != null
                        && message.attributes.messageFile?.originalFilename == attributes.messageFile?.originalFilename) ||
                (message.attributes.textString == attributes.textString && attributes.isRead == null)
    }

    /**
     * Produces {data: {type: "messages", attributes: {...}}}. The time is taken at the moment of
     * the call, not from the message, and "from" is always "client".
     */
    fun toMessageData(): HashMap<String, Any?> {
        val attributes = hashMapOf<String, Any?>()
        attributes["text"] = this.attributes.textString
        attributes["time"] = getCurrentFormattedTime()
        attributes["from"] = "client"
        attributes["author_name"] = Repository.getUser()?.name
        // The file key is added only when a file is attached, so text-only messages leave it out.
        this.attributes.messageFile?.let {
            attributes["file"] = it.toMap()
        }

        val data = hashMapOf<String, Any?>()
        data["type"] = "messages"
        data["attributes"] = attributes

        val request = hashMapOf<String, Any?>()
        request["data"] = data

        return request
    }

    fun getTextToCopy(): String {
        val text = attributes.textString
        // Candidates are checked in the order previewLink, file URL, text, and the first URL-like
        // one wins.
        val url = getSupposedUrl(
            attributes.previewLink,
            attributes.messageFile?.fileUrl,
            attributes.textString
        )

        // Text types give the text, file types give the URL, and image types give the URL or else
        // the text. An empty string is returned when nothing fits.
        return when (attributes.viewMessageType) {
            MessageTypes.NONE -> {
                attributes.textString ?: ""
            }
            MessageTypes.VIEW_TYPE_TEXT_MESSAGE_ME -> {
                text ?: ""
            }
            MessageTypes.VIEW_TYPE_TEXT_MESSAGE_OTHER -> {
                text ?: ""
            }
            MessageTypes.VIEW_TYPE_FILE_MESSAGE_ME -> {
                url ?: ""
            }
            MessageTypes.VIEW_TYPE_FILE_MESSAGE_OTHER -> {
                url ?: ""
            }
            MessageTypes.VIEW_TYPE_IMAGE_MESSAGE_ME -> {
                url ?: text ?: ""
            }
            MessageTypes.VIEW_TYPE_IMAGE_MESSAGE_OTHER -> {
                url ?: text ?: ""
            }
            MessageTypes.VIEW_TYPE_URL_MESSAGE_ME -> {
                text ?: ""
            }
            MessageTypes.VIEW_TYPE_URL_MESSAGE_OTHER -> {
                text ?: ""
            }
            else -> {
                text ?: ""
            }
        }
    }

    /**
     * Returns the first non-null argument that matches as a whole, or null. The scheme and www are
     * optional, so "example.com/a" matches.
     */
    private fun getSupposedUrl(vararg strs: String?): String? {
        strs.forEach { str ->
            if (str != null) {
                val regex =
                    "((?i)(http:\\/\\/www\\.|https:\\/\\/www\\.|http:\\/\\/|https:\\/\\/))?((?i)[a-z0-9])+([\\-\\.]{1}[a-z0-9]+)*\\.[a-z]{2,5}(:[0-9]{1,5})?(\\/.*)?".toRegex()
                // matches needs the entire string to fit, so "see example.com" fails because of
                // the leading word and space.
                if (str.matches(regex)) {
                    return str
                }
            }
        }
        return null
    }

    /**
     * Write order must match the parcel constructor's read order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeParcelable(attributes, flags)
        parcel.writeString(type)
        parcel.writeString(action)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static field named CREATOR to rebuild the object from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<DataItem> {
        override fun createFromParcel(parcel: Parcel): DataItem {
            return DataItem(parcel)
        }

        override fun newArray(size: Int): Array<DataItem?> {
            return arrayOfNulls(size)
        }
    }
}
