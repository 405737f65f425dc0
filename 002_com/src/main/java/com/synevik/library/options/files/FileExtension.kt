/*
 * Holds a title and one or more extension strings; equals and hashCode compare the array by
 * content, so separately built instances with the same title and extensions in the same order
 * match in sets and maps.
 */
package com.synevik.library.options.files

import java.io.Serializable

/**
 * Class used for setting file extensions.
 */
data class FileExtension(
    val title: String,
    val extensions: Array<String>
) : Serializable {
    /**
     * Wraps one extension in a one-element array, so it equals an instance built from arrayOf that
     * string.
     */
    constructor(title: String, extension: String) : this(title, arrayOf(extension))

    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FileExtension

        if (title != other.title) return false
        if (!extensions.contentEquals(other.extensions)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + extensions.contentHashCode()
        return result
    }
}
