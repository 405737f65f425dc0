/*
 * Holds the shared :name: pattern and turns text into HTML character references, leaving code
 * points up to 128 as they are. Emoji calls encodeHtml with surrogates on to build its
 * surrogate-pair form, and EmojiUtils reuses the pattern for its alias lookups.
 */
package com.synevik.library.utils.emojify

import java.util.Locale
import java.util.regex.Pattern

abstract class AbstractEmoji {

    companion object

    /**
     * Captures word characters and hyphens between two colons, so ":thumbs-up:" yields group 1
     * "thumbs-up". Each instance compiles its own copy.
     */
    val pattern = Pattern.compile(":([\\w-]+):")

    fun encodeHtml(text: String, hex: Boolean, surrogates: Boolean): String {
        val sb = StringBuilder()
        val length = text.length

        for (offset in 0 until length) {
            val c = text.codePointAt(offset)

            if (c > 128) {
                // Code points 129..158 and surrogate halves (met by the per-char loop) are skipped
                if (c >= 159 && (c < 0xD800 || c >= 0xE000)) {
                    // The hex flag wins over surrogates. U+00E9 gives "&#xe9;" here, while with
                    // both flags off the decimal branch below gives "&#233;".
                    if (hex) {
                        sb.append("&#x").append(c.toString(16)).append(";")
                    } else if (surrogates && c >= 0x10000) {
                        // Splits into a UTF-16 pair. For U+1F600, n = 0xF600 = 62976, h = 61 +
                        // 55296 = 55357, l = 512 + 56320 = 56832, giving "&#55357;&#56832;".
                        val n = c - 0x10000
                        val h = Math.floor((n / 0x400).toDouble()) + 0xD800
                        val l = (n % 0x400 + 0xDC00).toDouble()
                        // "%.0f" prints the whole-number doubles without a decimal point or
                        // fraction.
                        sb.append("&#").apply {
                            append(String.format(Locale.ENGLISH, "%.0f", h))
                            append(";&#")
                            append(String.format(Locale.ENGLISH, "%.0f", l))
                            append(";")
                        }
                    } else {
                        sb.append("&#").append(c).append(";")
                    }
                }
            } else {
                sb.appendCodePoint(c)
            }
        }

        return sb.toString()
    }
}
