/*
 * Groups two signed event entries, the team-online and chat-enabled notices, which share one
 * shape.
 */
package com.synevik.library.repository.models.remote.organization

import com.google.gson.annotations.SerializedName

data class NMeta(
    @SerializedName("notify_team_online")
    val notifyTeamOnline: NNotifyTeamOnline,

    @SerializedName("notify_chat_enabled")
    val notifyChatEnabled: NotifyChatEnabled
)
