/*
 * Gson model of a meta block that holds an optional notify Event, kept private.
 */
package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.socket.Event

class Meta(
    @field:SerializedName("notify")
    @field:Expose
    private val notify: Event?
)
