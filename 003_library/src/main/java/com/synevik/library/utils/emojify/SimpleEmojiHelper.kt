/*
 * Loads a flat JSON object of string-to-string pairs from assets and answers exact-key lookups
 * against it. init must be called before lookup can find anything. Repeated calls merge again, and
 * values read later replace earlier ones for the same key.
 */
package com.synevik.library.utils.emojify

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.io.InputStream

internal class SimpleEmojiHelper {

    companion object

    private val simpleEmojiMap: MutableMap<String, String> = mutableMapOf()

    fun init(context: Context) {

        val gson = GsonBuilder()
            .enableComplexMapKeySerialization()
            .setLenient()
            .create()

        val inputStream: InputStream = context.assets.open("emoticons/simple_emoji.json")
        val jsonContent = inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }

        val payload = gson.fromJson<MutableMap<String, String>>(jsonContent, object : TypeToken<Map<String, String>>() {}.type)
        simpleEmojiMap.putAll(payload)
    }

    fun lookup(text: String): String? {
        // Matches the exact string and returns null for unknown keys.
        return simpleEmojiMap[text]
    }
}
