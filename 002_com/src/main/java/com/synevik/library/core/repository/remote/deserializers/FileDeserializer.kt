/*
 * Turns file JSON into a MessageFile, or returns null when the value is JSON null or an array.
 */
package com.synevik.library.core.repository.remote.deserializers

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.synevik.library.core.repository.models.remote.messages.MessageFile
import java.lang.reflect.Type

class FileDeserializer : JsonDeserializer<MessageFile> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): MessageFile? {
        if (json.isJsonNull || json.isJsonArray) {
            return null
        }
        // A fresh Gson has no registered adapters, so fields are mapped by reflection and this
        // class is never re-entered.
        return Gson().fromJson(json, MessageFile::class.java)
    }

}
