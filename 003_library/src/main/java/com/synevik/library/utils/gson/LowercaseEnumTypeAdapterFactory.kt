/*
 * Gson factory that writes any enum as the lowercase form of its constant's toString and reads it
 * back by that key. A lookup map is built once for each enum type. For non-enum types it returns
 * null, so Gson falls through to other factories.
 */
package com.synevik.library.utils.gson

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.util.Locale

class LowercaseEnumTypeAdapterFactory : TypeAdapterFactory {

    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        val rawType = type.rawType as Class<T>
        if (!rawType.isEnum) return null

        // Each key is the lowercased constant, so ACTIVE is found under "active". If two constants
        // lower to the same key, the later one overwrites the earlier.
        val lowercaseToConstant: MutableMap<String, T?> = HashMap()
        val constants = rawType.enumConstants
        if (constants != null) {
            for (constant in constants) {
                lowercaseToConstant[constant.toLowerKey()] = constant
            }
        }

        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T?) {
                if (value == null) {
                    out.nullValue()
                } else {
                    out.value(value.toLowerKey())
                }
            }

            override fun read(reader: JsonReader): T? {
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    return null
                }
                // The match is exact, so "Active" or an unknown string yields null rather than an
                // error.
                return lowercaseToConstant[reader.nextString()]
            }
        }
    }

    /**
     * Locale.US keeps keys the same on every device, so "TITLE" becomes "title" even under a
     * Turkish default locale.
     */
    private fun Any?.toLowerKey(): String =
        this.toString().lowercase(Locale.US)
}
