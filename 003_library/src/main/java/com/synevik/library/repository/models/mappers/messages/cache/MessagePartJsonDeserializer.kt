/*
 * A Gson deserializer registered for MessagePart in MessageOutModelFromDbMapper. It returns null
 * for every input, so any MessagePart that Gson reads through it comes out as null.
 */
package com.synevik.library.repository.models.mappers.messages.cache

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.synevik.library.ui.models.messages.MessagePart
import java.lang.reflect.Type

internal class MessagePartJsonDeserializer : JsonDeserializer<MessagePart> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): MessagePart? = null
}
