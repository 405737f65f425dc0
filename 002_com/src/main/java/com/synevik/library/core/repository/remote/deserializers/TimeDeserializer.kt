/*
 * Wraps the raw time value from the server in a TimeResponse without parsing it.
 */
package com.synevik.library.core.repository.remote.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.synevik.library.core.repository.models.remote.time.TimeResponse
import java.lang.reflect.Type

class TimeDeserializer : JsonDeserializer<TimeResponse> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): TimeResponse? {
        return TimeResponse()
            .apply {
                // A JSON number such as 12 is stored as the string "12"; nothing is converted to
                // millis here.
                this.time = json.asString
            }
    }

}
