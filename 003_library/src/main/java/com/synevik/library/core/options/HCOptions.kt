/*
 * Holds the library's configuration: allowed file extensions, pre-chat form settings and theme,
 * plus a legacy design theme and a flag for localized article previews. A Builder, or the
 * companion build block, collects values and passes itself to a private constructor, which fills
 * the primary fields and then sets the two extra properties. The primary constructor and the
 * data-class copy leave those two properties at null and false. Equality and hashing cover only
 * the three primary fields, and the extensions array is compared by content.
 */
package com.synevik.library.core.options

import android.webkit.MimeTypeMap
import com.synevik.library.core.options.files.FileExtension
import com.synevik.library.core.options.theme.HCTheme

data class HCOptions(
    val fileExtensions: Array<FileExtension>?,
    val preChatFormSettings: HCPreChatForm?,
    var theme: HCTheme
) {

    /**
     * A theme of the deprecated design API, set through Builder.setTheme; HcSaveOptionsUseCase maps
     * it into theme.
     */
    var themeLegacy: com.synevik.library.core.options.design.HCTheme? = null
        private set

    private var articlesLocalizedPreviewEnabled: Boolean = false

    /**
     * MIME types of the allowed file extensions (those the system knows), for the document picker;
     * null when no extensions are set.
     */
    val fileMimeTypes: List<String>?
        get() = fileExtensions?.flatMap { it.extensions.toList() }
            ?.mapNotNull { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it.lowercase()) }
            ?.distinct()

    fun isArticlesLocalizedPreviewEnabled(): Boolean = articlesLocalizedPreviewEnabled

    private constructor(builder: Builder) : this(
        builder.fileExtensions,
        builder.preChatFormSettings,
        builder.theme
    ) {
        themeLegacy = builder.themeLegacy
        articlesLocalizedPreviewEnabled = builder.articlesLocalizedPreviewEnabled
    }

    // Arrays are compared and hashed by content
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other fails here, because its javaClass is null.
        if (javaClass != other?.javaClass) return false

        other as HCOptions

        // Two null arrays count as equal and one null array against a non-null one counts as
        // unequal. Otherwise contentEquals compares the arrays element by element.
        if (fileExtensions != null) {
            if (other.fileExtensions == null) return false
            if (!fileExtensions.contentEquals(other.fileExtensions)) return false
        } else if (other.fileExtensions != null) return false
        if (preChatFormSettings != other.preChatFormSettings) return false
        if (theme != other.theme) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the usual 31-multiplier combination, with 0 for a null array or form. This matches
        // equals, so equal options hash alike; two options that differ only in themeLegacy or the
        // preview flag also share a hash.
        var result = fileExtensions?.contentHashCode() ?: 0
        result = 31 * result + (preChatFormSettings?.hashCode() ?: 0)
        result = 31 * result + theme.hashCode()
        return result
    }

    class Builder {

        var fileExtensions: Array<FileExtension>? = null
            private set
        var theme: HCTheme = HCTheme.Builder().build()
            private set
        /**
         * Defaults to a built form, so options made through the Builder never have a null
         * preChatFormSettings, although the primary constructor accepts null.
         */
        var preChatFormSettings: HCPreChatForm = HCPreChatForm.Builder().build()
            private set
        var themeLegacy: com.synevik.library.core.options.design.HCTheme? = null
            private set
        var articlesLocalizedPreviewEnabled: Boolean = false
            private set

        fun setFileExtensions(fileExtensions: Array<FileExtension>): Builder {
            this.fileExtensions = fileExtensions
            return this
        }

        fun setTheme(theme: HCTheme): Builder {
            this.theme = theme
            return this
        }

        /**
         * This overload stores only themeLegacy; theme keeps whatever value it had.
         */
        fun setTheme(theme: com.synevik.library.core.options.design.HCTheme): Builder {
            this.themeLegacy = theme
            return this
        }

        fun setArticlesLocalizedPreviewEnabled(enabled: Boolean): Builder {
            this.articlesLocalizedPreviewEnabled = enabled
            return this
        }

        fun setPreChatForm(formSettings: HCPreChatForm): Builder {
            this.preChatFormSettings = formSettings
            return this
        }

        fun build(): HCOptions {
            return HCOptions(this)
        }
    }

    companion object {

        /**
         * The block gets the fresh builder as a parameter and may call any setters; build runs
         * only after the block returns.
         */
        fun build(block: (Builder) -> Unit): HCOptions {
            val builder = Builder()
            block(builder)
            return builder.build()
        }

        @JvmStatic
        fun createDefault(): HCOptions {
            val builder = Builder()
            // Differs from Builder() only in the theme, which gets the light preset of
            // HCTheme.Builder(Type.DEFAULT) instead of the plain builder defaults.
            builder.setTheme(HCTheme.Builder(HCTheme.Type.DEFAULT).build())
            return builder.build()
        }
    }
}
