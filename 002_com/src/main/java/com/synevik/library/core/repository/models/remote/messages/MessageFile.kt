/*
 * Holds the metadata of a file attached to a message, with Gson annotations mapping the remote
 * field names. The public URL and a readable size are derived lazily from those fields. toMap
 * flattens the fields for sending, and the Parcelable members pass the object between Android
 * components.
 */
package com.synevik.library.core.repository.models.remote.messages

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.synevik.library.utils.annotations.Exclude
import com.synevik.library.utils.constants.getFileUrlByType
import com.synevik.library.utils.text.toHumanReadableByteCount

class MessageFile() : Parcelable {

    /**
     * Reads six strings in the same order writeToParcel writes them, so a field that is added or
     * moved must change in both places.
     */
    constructor(parcel: Parcel) : this() {
        cdnName = parcel.readString()
        fileExtension = parcel.readString()
        size = parcel.readString()
        resourceType = parcel.readString()
        originalFilename = parcel.readString()
        tempPath = parcel.readString()
    }

    @SerializedName("cdn_name")
    @Expose
    var cdnName: String? = null

    /**
     * The lazy delegate computes the URL on first read and caches it, so setting cdnName
     * afterwards does not change the URL.
     */
    @delegate:Exclude
    val fileUrl: String? by lazy {
        getFileUrlByType(3, cdnName)
    }

    var fileExtension: String? = null

    @SerializedName("size")
    @Expose
    var size: String? = null

    @delegate:Exclude
    val sizeFormatted: String? by lazy {
        // A null or non-numeric size, such as "abc", falls back to 0 instead of throwing.
        val longValue = size?.toLongOrNull() ?: 0L
        longValue.toHumanReadableByteCount(true)
    }

    @SerializedName("resource_type")
    @Expose
    var resourceType: String? = null

    @SerializedName("original_filename")
    @Expose
    var originalFilename: String? = null

    /**
     * The parcel carries this field, but toMap leaves it out.
     */
    var tempPath: String? = null

    /**
     * @return the file attributes keyed by their remote names
     */
    fun toMap(): HashMap<String, Any?> {
        // Builds a new map on each call, so a caller can change it without affecting this object.
        val attributes = HashMap<String, Any?>()
        attributes["cdn_name"] = cdnName
        attributes["extensions"] = fileExtension
        attributes["original_filename"] = originalFilename
        attributes["size"] = size
        attributes["resource_type"] = resourceType
        return attributes
    }

    /* Parcelable boilerplate */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cdnName)
        parcel.writeString(fileExtension)
        parcel.writeString(size)
        parcel.writeString(resourceType)
        parcel.writeString(originalFilename)
        parcel.writeString(tempPath)
    }

    override fun describeContents(): Int {
        // Zero declares that the parcel holds no special objects such as file descriptors.
        return 0
    }

    /**
     * Android looks up the parcel creator by the name CREATOR when it rebuilds the object from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<MessageFile> {
        override fun createFromParcel(parcel: Parcel): MessageFile {
            return MessageFile(parcel)
        }

        override fun newArray(size: Int): Array<MessageFile?> {
            return arrayOfNulls(size)
        }
    }
}
