/*
 * Turns an error JSON into an NRequestError. It takes "code" as a string, and takes "message"
 * either directly or from the "info" field of a nested object. A null element, missing fields or
 * JSON nulls leave the code null and the message empty.
 */
package com.synevik.library.repository.remote.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.synevik.library.repository.models.NRequestError
import java.lang.reflect.Type

internal class ResponseErrorDeserializer : JsonDeserializer<NRequestError> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): NRequestError {
        val obj: JsonObject? = json?.asJsonObject
        val code = obj?.get("code")?.takeUnless { it.isJsonNull }?.asString
        val message = when {
            // For {"message":{"info":"x"}} the message becomes "x".
            obj?.get("message")?.isJsonObject == true -> {
                obj.get("message").asJsonObject.get("info")?.takeUnless { it.isJsonNull }?.asString
            }
            else -> obj?.get("message")?.takeUnless { it.isJsonNull }?.asString
        }

        return NRequestError(message = message.orEmpty(), code = code)
    }
}
