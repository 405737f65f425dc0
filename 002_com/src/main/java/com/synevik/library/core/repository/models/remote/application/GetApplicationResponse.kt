/*
 * Top-level Gson model of the application response, wrapping the Data resource, agents, and flags
 * for mobile and team-online status.
 */
package com.synevik.library.core.repository.models.remote.application

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetApplicationResponse {
    @SerializedName("data")
    @Expose
    var data: Data? = null

    /**
     * The items are untyped, so Gson turns each element into a map, list, string, double or
     * boolean.
     */
    @SerializedName("included")
    @Expose
    var included: List<Any>? = null

    @SerializedName("agents")
    @Expose
    var agents: Agents? = null

    @SerializedName("is_mobile")
    @Expose
    var isMobile: Boolean? = null

    @SerializedName("is_team_online")
    @Expose
    var isTeamOnline: Boolean? = null

    /**
     * Left as Any? so any JSON shape is accepted without a dedicated model.
     */
    @SerializedName("operating_hours")
    @Expose
    var operatingHours: Any? = null
}
