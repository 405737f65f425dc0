/*
 * Loads emoji data from app assets into in-memory maps and resolves codes, aliases and raw emoji
 * strings against them. initEmojiData must run before any lookup can succeed. findEmoji checks the
 * simple-emoji table, then aliases, then raw emoji, and finally a :name: inside the text, and
 * emojify and isEmoji build on it. All state lives in this singleton object and is never cleared.
 */
package com.synevik.library.utils.emojify

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.synevik.library.utils.extensions.cleanCode
import java.io.InputStream

object EmojiUtils : AbstractEmoji() {

    /**
     * Keyed by alias. When two emoji share an alias, the later one in the JSON wins, because
     * putAll keeps the last pair.
     */
    private var aliasMap: MutableMap<String, Emoji> = HashMap()
    private var emojiMap: MutableMap<String?, Emoji> = HashMap()
    private val emojiList: MutableList<Emoji> = mutableListOf()
    private val simpleEmojiHelper: SimpleEmojiHelper = SimpleEmojiHelper()

    fun initEmojiData(context: Context) {
        // Runs on every call, outside both the guard and the try. The simple table is therefore
        // reread each time, and its failures reach the caller.
        simpleEmojiHelper.init(context)
        // A failed read leaves aliasMap empty, so a later call tries again.
        if (aliasMap.isEmpty()) {
            try {
                val gson = GsonBuilder()
                    .enableComplexMapKeySerialization()
                    .setLenient()
                    .create()

                val inputStream: InputStream = context.assets.open("emoticons/emoji.json")
                val jsonContent = inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }

                emojiList.addAll(gson.fromJson<List<Emoji>>(jsonContent, object : TypeToken<List<Emoji>>() {}.type))

                aliasMap.putAll(emojiList
                    .flatMap { emoji -> emoji.aliases.map { alias -> Pair(alias, emoji) } })

                emojiMap.putAll(emojiList.map { emoji -> emoji.emoji to emoji })

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    fun findEmoji(code: String?): Emoji? {
        // A null input, or a null result from cleanCode, skips every lookup and returns null.
        cleanCode(code)?.let { cleanedCode ->

            // Look for simple emoji
            simpleEmojiHelper.lookup(cleanedCode)?.let { emoji ->
                val em = Emoji()
                em.emoji = emoji
                return em
            }

            // Look for emoji codes
            aliasMap[cleanedCode]?.let { payload -> return payload }

            // Look for raw emoji
            emojiMap[cleanedCode]?.let { payload -> return payload }

            // find takes the first :name: anywhere in the cleaned string, so "hi:smile:" looks up
            // "smile".
            val aliasPattern = pattern.matcher(cleanedCode)

            // Look for code
            if (aliasPattern.find()) {
                val code = aliasPattern.group(1) ?: ""
                aliasMap[code]?.let { payload -> return payload }
            }
        }

        return null
    }

    fun isEmoji(code: String?): Boolean {
        code ?: return false

        return findEmoji(code) != null
    }

    fun emojify(input: String?): String? {
        input ?: return null

        val emojiPattern = pattern
        // Every :alias: is replaced, and codes with no match are kept as written.
        return input.replace(emojiPattern.toRegex()) { matchResult ->
            val code = matchResult.groups[1]?.value
            findEmoji(code)?.emoji ?: matchResult.value
        }
    }

    fun containsAlias(code: String): Boolean {
        // Matches the exact key only, with no cleaning and no colon stripping. It returns false
        // until initEmojiData has loaded data.
        return aliasMap.containsKey(code)
    }
}
