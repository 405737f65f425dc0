/*
 * Describes one attachment preview (author, time, extension and a URL, Uri or SUri source) and is
 * Parcelable so it can travel in Android bundles. Callers can only create it through Builder,
 * whose setters chain by returning the builder. build() passes the builder to the private
 * secondary constructor, which copies every field.
 */
package com.synevik.library.ui.models.preview

import android.net.Uri
import android.os.Parcelable
import com.synevik.library.utils.logger.SyneVikLogger
import com.synevik.library.utils.uri.SUri
import kotlinx.parcelize.Parcelize

@Parcelize
internal class PreviewerModel private constructor(
    val author: String?,
    val time: Long,
    val showAuthor: Boolean,
    val extension: String?,
    val url: String?,
    val uri: Uri?,
    val sUri: SUri?
) : Parcelable {

    /**
     * Used only by build(); it copies each builder field into the primary constructor unchanged.
     */
    private constructor(builder: Builder) : this(
        author = builder.author,
        time = builder.time,
        showAuthor = builder.showAuthor,
        extension = builder.extension,
        url = builder.url,
        uri = builder.uri,
        sUri = builder.sUri
    )

    class Builder {
        // Author starts as an empty string, while the other nullable fields start as null.
        var author: String? = ""
            private set
        var extension: String? = null
            private set
        var time: Long = 0
            private set
        var showAuthor: Boolean = false
            private set
        var url: String? = null
            private set
        var uri: Uri? = null
            private set
        var sUri: SUri? = null
            private set

        fun setAuthor(author: String?): Builder {
            this.author = author
            return this
        }

        fun setTime(time: Long): Builder {
            this.time = time
            return this
        }

        fun setShowAuthor(showAuthor: Boolean): Builder {
            this.showAuthor = showAuthor
            return this
        }

        fun setUri(uri: Uri?): Builder {
            this.uri = uri
            return this
        }

        fun setSUri(sUri: SUri?): Builder {
            this.sUri = sUri
            return this
        }

        // A null url, or one matching neither pattern, is ignored without error, so the earlier
        // value (null by default) stays. For example, "/files/photo.png" is kept by the path
        // pattern, while "photo" matches neither pattern and is dropped.
        fun setUrl(url: String?): Builder {
            SyneVikLogger.debug("URLURL", "Supposed url: $url")
            url?.let {
                // Only a file path or a web address (localhost included) is accepted
                if (it.matches("^\\/(\\w*\\/)*(.*)\\..*".toRegex())
                    || it.matches("(http:\\/\\/www\\.|https:\\/\\/www\\.|http:\\/\\/|https:\\/\\/)?([a-zA-Z0-9]+([\\-\\.]{1}[a-zA-Z0-9]+)*\\.[a-zA-Z]{2,5}|localhost)(:[0-9]{1,5})?(?:\\/?\\S*)?".toRegex())
                ) {
                    this.url = url
                }
            }
            return this
        }

        fun build(): PreviewerModel {
            return PreviewerModel(this)
        }
    }
}
