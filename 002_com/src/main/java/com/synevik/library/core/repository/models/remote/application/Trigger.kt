/*
 * Gson model of a trigger whose nine nullable fields are each bound to a snake_case JSON key
 * through SerializedName. Expose marks every field, so a Gson instance that only handles exposed
 * fields still reads and writes all of them. Any key missing from the JSON leaves its field null.
 */
package com.synevik.library.core.repository.models.remote.application

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.synevik.library.core.repository.models.remote.conversation.Agent

class Trigger {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    /**
     * This is a mutable list, so callers can add or remove filter strings in place.
     */
    @SerializedName("filter")
    @Expose
    var filter: MutableList<String>? = null

    @SerializedName("text")
    @Expose
    var text: String? = null

    @SerializedName("html_text")
    @Expose
    var htmlText: String? = null

    @SerializedName("agent")
    @Expose
    var agent: Agent? = null

    @SerializedName("repeat")
    @Expose
    var repeat: Boolean? = null

    @SerializedName("team_status")
    @Expose
    var teamStatus: String? = null

    @SerializedName("unreachable")
    @Expose
    var unreachable: Boolean? = null

    @SerializedName("customers_type")
    @Expose
    var customersType: String? = null
}
