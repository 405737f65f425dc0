/*
 * Shares the event id, integer valid_until and signature shape of NNotifyTeamOnline, filling the
 * chat-enabled entry in NMeta.
 */
package com.synevik.library.repository.models.remote.organization

import com.google.gson.annotations.SerializedName

data class NotifyChatEnabled(
    @SerializedName("event_id")
    val eventId: String,
    @SerializedName("valid_until")
    val validUntil: Int,
    @SerializedName("signature")
    val signature: String
)
