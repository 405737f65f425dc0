/*
 * Carries the operating-hours settings from JSON, where hours maps each key of the JSON object to
 * an NOperatingDay; the timezone and each day's from and to times stay raw strings, so any parsing
 * or time-zone handling happens outside these models.
 */
package com.synevik.library.repository.models.remote.organization

import com.google.gson.annotations.SerializedName

data class NOperatingHours(
    @SerializedName("is_enabled")
    val isEnabled: Boolean,
    @SerializedName("timezone")
    val timezone: String,
    @SerializedName("hours")
    val hours: Map<String, NOperatingDay>,
    @SerializedName("allow_manual_switching")
    val allowManualSwitching: Boolean,
    @SerializedName("disable_notifications_outside_operating_hours")
    val disableNotificationsOutsideOperatingHours: Boolean
)
