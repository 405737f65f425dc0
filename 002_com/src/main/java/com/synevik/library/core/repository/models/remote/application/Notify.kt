/*
 * Gson model holding an event id, a validity limit and a signature, each null until parsed.
 */
package com.synevik.library.core.repository.models.remote.application

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Notify {
    @SerializedName("event_id")
    @Expose
    var eventId: String? = null

    /**
     * This is an Int, so a JSON number outside the Int range fails to parse.
     */
    @SerializedName("valid_until")
    @Expose
    var validUntil: Int? = null

    @SerializedName("signature")
    @Expose
    var signature: String? = null
}
