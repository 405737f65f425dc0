/*
 * Gson model of one agent entry in the Agents map, with display fields and online, disabled and
 * visibility flags.
 */
package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.SerializedName

/**
 * departments defaults to null when the constructor is called directly, and stays null when Gson
 * builds the object from JSON without that key.
 */
data class NApplicationAgent(
    @SerializedName("id")
    val id: Int,
    @SerializedName("avatar")
    val avatar: String?,
    @SerializedName("role")
    private val role: String,
    @SerializedName("full_name")
    val fullName: String,
    @SerializedName("locale")
    private val locale: String,
    @SerializedName("is_online")
    val isOnline: Boolean,
    @SerializedName("is_disabled")
    val isDisabled: Boolean,
    @SerializedName("is_visible")
    val isVisible: Boolean,
    @SerializedName("visible_in_chat")
    val isVisibleInChat: Boolean,
    @SerializedName("departments")
    val departments: List<Int>? = null
)
