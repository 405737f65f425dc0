/*
 * Gson model for the agents section: agent records in a map keyed by integer, plus an optional
 * meta block kept private.
 */
package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Agents(
    @field:SerializedName("data")
    @field:Expose
    val agentsData: Map<Int, NApplicationAgent>?,
    @field:SerializedName("meta")
    @field:Expose
    private val meta: Meta?
)
