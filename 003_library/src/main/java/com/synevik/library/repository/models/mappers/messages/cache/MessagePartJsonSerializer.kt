/*
 * Serializes a message part as a JSON object with a single key, the runtime class's simple name,
 * whose value is the part serialized by the Gson context. For example, a Text part becomes
 * {"Text": {...its fields...}}. The when is used as an expression with no else branch, so each new
 * MessagePart subtype needs its own branch here or the code will not compile.
 */
package com.synevik.library.repository.models.mappers.messages.cache

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.synevik.library.ui.models.messages.MessagePart
import java.lang.reflect.Type

internal class MessagePartJsonSerializer : JsonSerializer<MessagePart> {
    override fun serialize(
        src: MessagePart?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        // Without a context or a part there is nothing to serialize, and the result is null
        // instead of an object.
        if (context == null) return null
        if (src == null) return null
        // The part is wrapped in an object keyed by its class name
        val wrapper = JsonObject()

        wrapper.add(
            src.javaClass.simpleName,
            when (src) {
                is MessagePart.Text -> context.serialize(src)
                is MessagePart.Video -> context.serialize(src)
                is MessagePart.File -> context.serialize(src)
                is MessagePart.Location -> context.serialize(src)
                is MessagePart.Story -> context.serialize(src)
                is MessagePart.Code -> context.serialize(src)
                is MessagePart.Emoji -> context.serialize(src)
                is MessagePart.System -> context.serialize(src)
                is MessagePart.Bot -> context.serialize(src)
                is MessagePart.Link -> context.serialize(src)
                is MessagePart.BlockQuote -> context.serialize(src)
                is MessagePart.Article -> context.serialize(src)
                is MessagePart.Image -> context.serialize(src)
            }
        )

        return wrapper
    }
}
