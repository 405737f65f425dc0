/*
 * Preview payload holding the author, send time, author-visibility flag and an optional url,
 * passed to preview screens as a Parcelable. Instances come from the Builder, either through
 * CREATOR.build or directly, or from a Parcel. writeToParcel and the Parcel constructor must keep
 * the same field order.
 */
package com.synevik.library.screens.preview

import android.os.Parcel
import android.os.Parcelable
import android.util.Log

internal class PreviewerModel private constructor(val author: String?,
                                         val time: Long,
                                         val showAuthor: Boolean,
                                         val url: String?) : Parcelable {

  /**
   * Reads the fields in the order writeToParcel writes them; a null author comes back as an empty
   * string, while a null url stays null.
   */
  constructor(parcel: Parcel) : this(
      parcel.readString() ?: "",
      parcel.readLong(),
      parcel.readByte() != 0.toByte(),
      parcel.readString()) {
  }

  private constructor(builder: Builder) : this(
      builder.author,
      builder.time,
      builder.showAuthor,
      builder.url
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(author)
    parcel.writeLong(time)
    parcel.writeByte(if (showAuthor) 1 else 0)
    parcel.writeString(url)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<PreviewerModel> {
    /**
     * Applies the configuration block to a fresh Builder and builds the model in one call.
     */
    fun build(builderBlock : Builder.() -> Unit) = Builder().apply(builderBlock).build()

    override fun createFromParcel(parcel: Parcel): PreviewerModel {
      return PreviewerModel(parcel)
    }

    override fun newArray(size: Int): Array<PreviewerModel?> {
      return arrayOfNulls(size)
    }
  }

  class Builder {

    var author: String? = ""
      private set

    var time: Long = 0
      private set

    var showAuthor = false
      private set

    var url: String? = null
      private set

    fun withAuthor(author: String?) = apply { this.author = author}

    fun withTime(time: Long) = apply { this.time = time }

    fun withAuthorVisibility(showAuthor: Boolean) = apply { this.showAuthor = showAuthor }

    // Keeps the url only when it looks like a web address
    fun withSupposedUrl(url: String?) = apply {

      url?.let {
        val pattern = "((?i)(http:\\/\\/www\\.|https:\\/\\/www\\.|http:\\/\\/|https:\\/\\/))?((?i)[a-z0-9])+([\\-\\.]{1}[a-z0-9]+)*\\.[a-z]{2,5}(:[0-9]{1,5})?(\\/.*)?"
        // The whole string must match: an optional http or https scheme with optional www,
        // dot-separated alphanumeric labels, a 2 to 5 letter ending, an optional port and an
        // optional path. Anything else leaves url null.
        if (Regex(pattern).matches(url)) {
          Log.d("URLURL", it)
          this.url = url
        }
      }
    }

    fun build() = PreviewerModel(this)

  }
}
