/*
 * A Gson adapter that writes a Uri as its string form and reads a string back with Uri.parse.
 * Empty or unreadable values are read back as Uri.EMPTY.
 */
package com.synevik.library.repository.models.mappers.messages.cache

import android.net.Uri
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class UriJsonAdapter : JsonSerializer<Uri>, JsonDeserializer<Uri> {
    override fun serialize(
        src: Uri,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        return JsonPrimitive(src.toString())
    }

    override fun deserialize(
        src: JsonElement,
        srcType: Type,
        context: JsonDeserializationContext
    ): Uri {
        return try {
            val url: String? = src.asString
            // An empty string gives Uri.EMPTY instead of parsing "".
            if (url.isNullOrEmpty()) Uri.EMPTY else Uri.parse(url)
        } catch (e: UnsupportedOperationException) {
            Uri.EMPTY
        }
    }
}
