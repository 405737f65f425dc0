/*
 * Maps a socket Event by reflection, then copies its signature from either the "signature" or the
 * "Signature" key.
 */
package com.synevik.library.core.repository.remote.deserializers

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.synevik.library.core.repository.models.socket.Event
import java.lang.reflect.Type

class MetaDeserializer : JsonDeserializer<Event> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Event = with(Gson().fromJson(json, Event::class.java)) {
        val jsonObject = json.asJsonObject

        // The lowercase key wins when both exist. {"Signature":"abc"} alone gives "abc", and with
        // neither key the signature keeps the value Gson mapped.
        val containsSignature = when {
            jsonObject.has("signature") -> "signature"
            else -> "Signature"
        }

        if (jsonObject.has(containsSignature)) {
            signature = jsonObject[containsSignature].asString
        }
        this
    }

}
