/*
 * Provides string helpers for placeholder initials and for adding a URL scheme.
 */
package com.synevik.library.utils.extensions

/**
 * Builds initials from the first letters of the first two space-separated words, or the first two
 * letters of a single word. "john smith" gives "JS", "anna" gives "AN", and null or "" gives "?".
 */
internal val String?.placeholderText: String
    get() {
        if (this == null) return "?"

        val nickNames = split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (nickNames.isEmpty()) return "?"
        val firstNickName = nickNames[0]
        var abbr = ""
        if (firstNickName.isNotEmpty()) abbr += firstNickName[0].toString()
        if (nickNames.size > 1) {
            val secondNickname = nickNames[1]
            if (secondNickname.isNotEmpty()) abbr += secondNickname[0]
        } else {
            if (firstNickName.length > 1) abbr += firstNickName[1]
        }
        if (abbr.isEmpty()) abbr = "?"
        return abbr.toUpperCase()
    }

internal fun String?.fixUrl(): String? {
    return if (this != null) if (!this.startsWith("http://") && !this.startsWith("https://")) "http://$this" else this else null
}
