/*
 * Models one emoji record, read by Gson from JSON and passed between Android components as a
 * Parcelable. Assigning emoji from Kotlin also stores its surrogate-pair HTML form through the
 * inherited encodeHtml. The parcel constructor and writeToParcel must list the fields in the same
 * order. CREATOR is the companion that Android uses to rebuild instances.
 */
package com.synevik.library.utils.emojify

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Emoji() : AbstractEmoji(), Parcelable {

    @SerializedName("aliases")
    var aliases: List<String> = listOf()
        private set

    @SerializedName("category")
    private var category: String = ""

    @SerializedName("description")
    private var description: String = ""

    @SerializedName("ios_version")
    private var iosVersion: String = ""

    @SerializedName("tags")
    private var tags: List<Any?> = listOf()

    @SerializedName("unicode_version")
    private var unicodeVersion: String = ""

    private var decimalSurrogateHtml: String? = null
    private var decimalHtml: String? = null
    private var decimalHtmlShort: String? = null
    private var hexHtml: String? = null
    private var hexHtmlShort: String? = null

    @SerializedName("emoji")
    var emoji: String = ""
        set(value) {
            field = value
            setDecimalSurrogateHtml(value)
        }

    /**
     * Reads must follow writeToParcel's order exactly. Tags are not parcelled, so a
     * restored instance keeps its default (an empty list).
     */
    constructor(parcel: Parcel) : this() {
        // createStringArrayList returns null if a null list was written, and that case falls back
        // to an empty list.
        aliases = parcel.createStringArrayList() ?: emptyList()
        category = parcel.readString().orEmpty()
        description = parcel.readString().orEmpty()
        iosVersion = parcel.readString().orEmpty()
        unicodeVersion = parcel.readString().orEmpty()
        // This assignment recomputes decimalSurrogateHtml, but the next read replaces it with the
        // parcelled value.
        emoji = parcel.readString().orEmpty()
        decimalSurrogateHtml = parcel.readString()
        decimalHtml = parcel.readString()
        decimalHtmlShort = parcel.readString()
        hexHtml = parcel.readString()
        hexHtmlShort = parcel.readString()
    }

    /**
     * Public, so callers can refresh the cached form from any string, even one that differs from
     * emoji.
     */
    fun setDecimalSurrogateHtml(emoji: String) {
        decimalSurrogateHtml = encodeHtml(emoji, false, true)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeStringList(aliases)
            writeString(category)
            writeString(description)
            writeString(iosVersion)
            writeString(unicodeVersion)
            writeString(emoji)
            writeString(decimalSurrogateHtml)
            writeString(decimalHtml)
            writeString(decimalHtmlShort)
            writeString(hexHtml)
            writeString(hexHtmlShort)
        }
    }

    override fun describeContents(): Int {
        // No file descriptors are written, so no content flags are reported.
        return 0
    }

    override fun toString(): String {
        return "Emoji(aliases=$aliases, " +
                "category='$category', " +
                "description='$description', " +
                "tags=$tags, " +
                "unicodeVersion='$unicodeVersion', " +
                "decimalSurrogateHtml=$decimalSurrogateHtml, " +
                "decimalHtml=$decimalHtml, " +
                "decimalHtmlShort=$decimalHtmlShort, " +
                "hexHtml=$hexHtml, " +
                "hexHtmlShort=$hexHtmlShort, emoji='$emoji')"
    }

    /**
     * Named CREATOR so that Android's Parcelable lookup finds it. It delegates to the parcel
     * constructor.
     */
    companion object CREATOR : Parcelable.Creator<Emoji> {
        override fun createFromParcel(parcel: Parcel): Emoji {
            return Emoji(parcel)
        }

        /**
         * Returns empty slots of the requested size, as Parcelable array creation expects.
         */
        override fun newArray(size: Int): Array<Emoji?> {
            return arrayOfNulls(size)
        }
    }
}
