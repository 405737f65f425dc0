package com.synevik.library.options

import com.synevik.library.options.design.HCTheme
import com.synevik.library.options.files.FileExtension

data class HCOptions(
    val fileExtensions: Array<FileExtension>?,
    val preChatFormSettings: HCPreChatForm?,
    val theme: HCTheme
) {

    private constructor(builder: Builder) : this(
        builder.fileExtensions,
        builder.preChatFormSettings,
        builder.theme
    )

    // Arrays are compared and hashed by content
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HCOptions

        // Two null arrays count as equal; a null and a non-null array never do.
        if (fileExtensions != null) {
            if (other.fileExtensions == null) return false
            if (!fileExtensions.contentEquals(other.fileExtensions)) return false
        } else if (other.fileExtensions != null) return false
        if (preChatFormSettings != other.preChatFormSettings) return false
        if (theme != other.theme) return false

        return true
    }

    override fun hashCode(): Int {
        // A null array hashes to 0, consistent with equals treating two null arrays as equal.
        var result = fileExtensions?.contentHashCode() ?: 0
        result = 31 * result + (preChatFormSettings?.hashCode() ?: 0)
        result = 31 * result + theme.hashCode()
        return result
    }

    class Builder {

        /**
         * Stays null unless setFileExtensions is called, whereas theme and pre-chat form always
         * start from built defaults.
         */
        var fileExtensions: Array<FileExtension>? = null
            private set
        var theme: HCTheme = HCTheme.Builder().build()
            private set
        var preChatFormSettings: HCPreChatForm = HCPreChatForm.Builder().build()
            private set

        fun setFileExtensions(fileExtensions: Array<FileExtension>): Builder {
            this.fileExtensions = fileExtensions
            return this
        }

        fun setTheme(theme: HCTheme): Builder {
            this.theme = theme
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
         * The block gets the builder as a parameter, so setters are called on it and their chained
         * return values can be ignored.
         */
        fun build(block: (Builder) -> Unit): HCOptions {
            val builder = Builder()
            block(builder)
            return builder.build()
        }

        @JvmStatic
        fun createDefault(): HCOptions {
            val builder = Builder()
            // Differs from Builder() only in the theme, built with HCTheme.Builder(-1) instead of
            // the no-argument builder.
            builder.setTheme(HCTheme.Builder(-1).build())
            return builder.build()
        }
    }
}
