/*
 * Holds four Boolean flags read from JSON: team online status, chat visibility status, import
 * users status and white label status, each mapped from its snake_case key such as
 * white_label_status.
 */
package com.synevik.library.repository.models.remote.organization

import com.google.gson.annotations.SerializedName

data class VisibilitySettings(
    @SerializedName("team_online_status")
    val teamOnlineStatus: Boolean,
    @SerializedName("chat_visibility_status")
    val chatVisibilityStatus: Boolean,
    @SerializedName("import_users_status")
    val importUsersStatus: Boolean,
    @SerializedName("white_label_status")
    val whiteLabelStatus: Boolean
)
