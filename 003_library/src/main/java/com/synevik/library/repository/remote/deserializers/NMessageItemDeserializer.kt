package com.synevik.library.repository.remote.deserializers

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.remote.messages.NTechData
import com.synevik.library.repository.models.time.TimeData
import java.lang.reflect.Type

/**
 * Reads a message field by field, then takes the tech details from the "tech_data" key, where the
 * server sends them (as for a chat's last message).
 */
internal class NMessageItemDeserializer : JsonDeserializer<NMessage> {

    /**
     * Its own Gson, so this deserializer is not called again for the same message.
     */
    private val gson = GsonBuilder()
        .registerTypeAdapter(TimeData::class.java, TimeDataDeserializer())
        .create()

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): NMessage {
        val message = gson.fromJson(json, NMessage::class.java)
        val techData = json.asJsonObject.get("tech_data")
        if (techData != null && techData.isJsonObject) {
            message.techData = gson.fromJson(techData, NTechData::class.java)
        }
        return message
    }
}
