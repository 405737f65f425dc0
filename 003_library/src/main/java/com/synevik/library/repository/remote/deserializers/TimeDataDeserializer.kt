/*
 * Reads a JSON time value into TimeData.time in milliseconds. It accepts whole seconds, seconds
 * with a three-digit fraction, or a date-time string tried against three patterns in order. A JSON
 * null yields a TimeData left at its defaults.
 */
package com.synevik.library.repository.remote.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.synevik.library.repository.models.time.TimeData
import com.synevik.library.utils.extensions.parseWithAnyPattern
import java.lang.reflect.Type

internal class TimeDataDeserializer : JsonDeserializer<TimeData> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): TimeData {
        val timeData = TimeData()
        if (json.isJsonNull) {
            return timeData
        }

        val jsonString = json.asString
        val seconds = jsonString.toLongOrNull()
        if (seconds != null) {
            // Whole seconds are scaled to milliseconds, so "12" becomes 12000.
            timeData.time = seconds * 1000
        } else if (jsonString.matches(Regex("\\d{10}\\.\\d{3}"))) {
            // Seconds with a millisecond fraction
            timeData.time = jsonString.replace(".", "").toLongOrNull() ?: 0
        } else {
            // Anything else, such as "12.5", falls through to pattern parsing, most precise
            // pattern first.
            timeData.time = jsonString.parseWithAnyPattern(
                "yyyy-MM-dd HH:mm:ss.SSS",
                "yyyy-MM-dd HH:mm:ss",
                "yyyy-MM-dd HH:mm"
            )
        }

        return timeData
    }
}
