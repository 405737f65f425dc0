/*
 * Parses a member's string form to Int; missing, JSON null or unparsable give null.
 */
package com.synevik.library.utils.extensions

import com.google.gson.JsonObject

fun JsonObject.getIntOrNull(key: String): Int? {
    return this.get(key)?.takeIf { !it.isJsonNull }?.asString?.toIntOrNull()
}
