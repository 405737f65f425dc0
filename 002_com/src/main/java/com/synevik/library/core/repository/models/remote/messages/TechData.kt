/*
 * Gson model of technical message data. rating defaults to 0 when its key is absent, while the
 * four string fields stay null.
 */
package com.synevik.library.core.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

class TechData {
    @SerializedName("transfer_recipient_name")
    var transferRecipientName: String? = null

    @SerializedName("rating")
    var rating: Int = 0

    @SerializedName("status")
    var status: String? = null

    @SerializedName("agent")
    var agent: String? = null

    @SerializedName("time_to_close")
    var timeToClose: String? = null
}
