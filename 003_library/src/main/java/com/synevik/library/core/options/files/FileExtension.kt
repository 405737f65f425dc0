package com.synevik.library.core.options.files

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Represents valid extension for a file to upload.
 *
 * @param title the name of set of extensions, eg. "Word files".
 * @param extensions the array of supported extensions, eg. ["doc", "docx"].
 */
@Keep
data class FileExtension(
    val title: String,
    val extensions: Array<String>
) : Serializable {

    /**
     * Shorthand for one extension: FileExtension("PDF files", "pdf") holds arrayOf("pdf").
     */
    constructor(title: String, extension: String) : this(title, arrayOf(extension))

    /**
     * Compares the arrays by content; plain array equality would compare references.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FileExtension

        if (title != other.title) return false
        if (!extensions.contentEquals(other.extensions)) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses contentHashCode so that equal arrays give equal hashes, matching equals.
        return title.hashCode() * 31 + extensions.contentHashCode()
    }

}
