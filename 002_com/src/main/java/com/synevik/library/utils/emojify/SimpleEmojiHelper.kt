package com.synevik.library.utils.emojify

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.util.regex.Pattern

internal class SimpleEmojiHelper {
    private val simpleEmojiDataList = mutableMapOf<String, String>()

    /**
     * Load resources
     */
    fun init(context: Context) {
        val gson = GsonBuilder()
            .enableComplexMapKeySerialization()
            .setLenient()
            .create()
        val simpleEmojiJson = context.assets
            .open("emoticons/simple_emoji.json")
            .bufferedReader().use { it.readText() }
        // Repeated init overwrites duplicate keys.
        simpleEmojiDataList.putAll(
            gson.fromJson(simpleEmojiJson, object : TypeToken<Map<String, String>>() {}.type)
        )
    }

    /**
     * Surround pattern with [REGEX_NEGATIVE_LOOKBEHIND] and [REGEX_NEGATIVE_LOOKAHEAD] to match
     * pattern only if it is not surrounded by special characters
     */
    private fun getEmoticonSearchRegex(emoticon: String): String =
        "$REGEX_NEGATIVE_LOOKBEHIND(${Pattern.quote(emoticon)})$REGEX_NEGATIVE_LOOKAHEAD"

    fun getSimpleEmoji(text: String): String? {
        // Returns null unless text exactly equals a key.
        return simpleEmojiDataList[text]
    }

    /**
     * Use Regex to replace all found matches in the input text. If [reverse] is true, then
     * all found emoji replaced with their text equivalents.
     */
    fun replaceInText(text: String, reverse: Boolean = false): String {
        var resultText = text

        // Entries are applied one after another to the running result, so a replacement can create
        // or remove a match for a later entry. The order of entries therefore affects the output.
        simpleEmojiDataList.forEach {
            val pattern = it.key
            val replacement = it.value

            resultText = if (reverse) {
                // Reverse uses plain substring replacement without the lookarounds, so every
                // occurrence of the emoji is converted.
                resultText.replace(replacement, pattern)
            } else {
                // The lookarounds stop matches inside longer runs. For example, ":)" is not
                // replaced within ":))" or "a:)".
                val regex = getEmoticonSearchRegex(pattern).toRegex()
                regex.replace(resultText, replacement)
            }
        }

        return resultText
    }

    companion object {
        /** List of characters not allowed around pattern */
        private const val REGEX_SURROUNDING_CHARS_DISALLOWED =
            "[-_\\w\\d)(;:*<>=\\/]"

        /** Check for disallowed surrounding characters before matched pattern */
        private const val REGEX_NEGATIVE_LOOKBEHIND =
            "(?<!$REGEX_SURROUNDING_CHARS_DISALLOWED)"

        /** Check for disallowed surrounding characters after matched pattern */
        private const val REGEX_NEGATIVE_LOOKAHEAD =
            "(?!$REGEX_SURROUNDING_CHARS_DISALLOWED)"
    }
}
