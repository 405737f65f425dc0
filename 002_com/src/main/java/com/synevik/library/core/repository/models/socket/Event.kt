/*
 * Carries a socket event's id, expiry value and signature, which Gson reads from JSON and which
 * can be written back out as JSON.
 */
package com.synevik.library.core.repository.models.socket

import com.google.gson.annotations.SerializedName

import org.json.JSONObject

data class Event(
    @SerializedName("event_id")
    val event: String,
    @SerializedName("valid_until")
    val validUnit: Int,
    var signature: String
) {
    /**
     * Writes the same three keys that Gson reads, so the output matches the incoming shape.
     */
    fun toJsonObject() = JSONObject().apply {
        put("event_id", event)
        put("valid_until", validUnit)
        put("signature", signature)
    }
}
