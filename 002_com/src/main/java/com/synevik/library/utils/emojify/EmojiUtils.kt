/*
 * Loads an emoji list from the asset emoticons/emoji.json once and keeps it both as a list and as
 * a map keyed by each entry's emoji string. getEmoji tries SimpleEmojiHelper first, then a direct
 * map hit, then an alias scan on the text that shortCodePattern extracts. emojify rewrites
 * ":word:" tokens through getEmoji. initEmojiData must run first, or only the helper can answer
 * lookups.
 */
package com.synevik.library.utils.emojify

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

object EmojiUtils : AbstractEmoji() {
    /**
     * Keys come from each entry's emoji field. When two entries share one, the later entry
     * overwrites the earlier.
     */
    private var emojiData: MutableMap<String, Emoji> = HashMap()
    private val emojiDataList = mutableListOf<Emoji>()
    
    private val simpleEmojiHelper = SimpleEmojiHelper()
    
    /**
     * The helper is initialised on every call, but the JSON is parsed only while the map is empty.
     * A failed parse is printed and leaves the map empty, so a later call retries.
     */
    fun initEmojiData(context: Context) {
        simpleEmojiHelper.init(context)
        
        if (emojiData.isEmpty()) {
            try {
                val gson = GsonBuilder()
                    .enableComplexMapKeySerialization()
                    .setLenient()
                    .create()
                
                val json = context.assets.open("emoticons/emoji.json")
                    .bufferedReader()
                    .use { it.readText() }
                
                val emojiListType: Type = object : TypeToken<List<Emoji>>() {}.type
                emojiDataList.addAll(gson.fromJson<List<Emoji>>(json, emojiListType))
                emojiData.putAll(emojiDataList.map { Pair(it.emoji, it) })
            } catch (e : Exception) {
                e.printStackTrace()
            }
            
        }
    }
    
    fun getEmoji(code: String?): Emoji? {
        code ?: return null
        var input = code 
        
        val simpleEmoji = simpleEmojiHelper.getSimpleEmoji(input)
        if (simpleEmoji != null) return Emoji().apply {
            emoji = simpleEmoji
        }
        
        val emojiResult = emojiData[input] ?: emojiData[""]
        if (emojiResult != null) return emojiResult
        
        // On a match, group 1 becomes the alias searched; otherwise the raw code is used.
        val m = shortCodePattern.matcher(input)
        if (m.find()) {
            input = m.group(1) ?: ""
        }
        
        // This is a linear scan in file order, and the first entry whose aliases contain the input
        // wins.
        emojiDataList.forEach {
            if (it.aliases.contains(input)) return it
        }
        
        return null
    }
    fun isEmoji(code: String?): Boolean {
        code ?: return false
        return getEmoji(code) != null
    }
    
    fun emojify(text: String?): String? {
        text ?: return null
        // Colons are stripped before lookup, so ":smile:" is looked up as "smile". Unmatched codes
        // are kept as written, so "hi :nope:" stays "hi :nope:".
        return Regex("(:\\w+:)").replace(text) {
            getEmoji(it.value.replace(":", ""))?.emoji ?: it.value
        }
    }
}
