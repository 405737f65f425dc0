/*
 * Gson model of a notify payload with an event id, a validity value and a signature, all nullable
 * and private.
 */
package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Notify(
    @field:SerializedName("event_id")
    @field:Expose
    private val eventId: String?,
    @field:SerializedName("valid_until")
    @field:Expose
    private val validUntil: Int?,
    @field:SerializedName("signature")
    @field:Expose
    private val signature: String?
)
