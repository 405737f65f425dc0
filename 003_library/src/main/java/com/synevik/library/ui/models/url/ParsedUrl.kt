package com.synevik.library.ui.models.url

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Represents a parsed URL with its components
 * @param originalUrl The original URL string
 * @param type The type of the URL (article, or unknown)
 * @param articleId The article ID if the URL is an article link
 * @param subdomain The subdomain from the URL
 */
@Parcelize
data class ParsedUrl(
    val originalUrl: String,
    val type: Type,
    val articleId: Int? = null,
    val subdomain: String? = null
) : Parcelable {

    enum class Type(val value: String) {
        UNKNOWN("unknown"),
        ARTICLE("article");

        companion object {
            fun fromValue(value: String): Type {
                // Matching is exact and case-sensitive. Any unmatched value, including an empty
                // one, falls back to UNKNOWN instead of throwing.
                return entries.find { it.value == value } ?: UNKNOWN
            }
        }
    }

    companion object {
        /**
         * Wraps a URL string in a ParsedUrl of unknown type
         */
        fun fromUrl(url: String): ParsedUrl {
            // articleId and subdomain stay null here.
            return ParsedUrl(
                originalUrl = url,
                type = Type.UNKNOWN
            )
        }
    }
}
