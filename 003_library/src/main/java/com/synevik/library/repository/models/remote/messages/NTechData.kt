/*
 * Carries the optional details of a tech message, such as agent, department, rating and status
 * fields. Gson fills them from the keys in each annotation, and time_to_close is read into
 * timeToClose. Every constructor field is nullable with a null default, so any key missing from
 * the payload stays null.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.time.TimeData

data class NTechData(
    @SerializedName("agentName")
    val agentName: String? = null,

    @SerializedName("by")
    val by: String? = null,

    @SerializedName("assignedBy")
    val assignedBy: String? = null,

    @SerializedName("assignedById")
    val assignedById: String? = null,

    @SerializedName("from")
    val from: String? = null,

    @SerializedName("to")
    val to: Int? = null,

    @SerializedName("agentId")
    val agentId: Int? = null,

    @SerializedName("departmentName")
    val departmentName: String? = null,

    @SerializedName("departmentId")
    val departmentId: Int? = null,

    @SerializedName("agent")
    val agent: String? = null,

    @SerializedName("rating")
    val rating: Int? = null,

    @SerializedName("ratingType")
    val ratingType: Int? = null,

    @SerializedName("ratingSort")
    val ratingSort: Int? = null,

    @SerializedName("interval")
    val interval: Int? = null,

    @SerializedName("unit")
    val unit: String? = null,

    @SerializedName("time_to_close")
    val timeToClose: String? = null,

    @SerializedName("snoozedUntil")
    val snoozedUntil: TimeData? = null,

    @SerializedName("status")
    val status: Int? = null,

    @SerializedName("isAuto")
    val isAuto: Boolean? = null,

    @SerializedName("error")
    val error: String? = null
) {
    /**
     * Declared in the class body, so it is left out of equals, hashCode, toString and copy.
     * Outside code cannot set it, but Gson writes fields by reflection and can fill it from a
     * "value" key.
     */
    var value: String? = null
        private set
}
