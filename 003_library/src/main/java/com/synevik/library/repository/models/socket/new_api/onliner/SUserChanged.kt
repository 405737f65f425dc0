/*
 * Gson decodes a user-change event keyed by id and exposes its nullable flags as plain booleans.
 */
package com.synevik.library.repository.models.socket.new_api.onliner

import com.google.gson.annotations.SerializedName

data class SUserChanged(
    @SerializedName("id")
    val id: Int,
    @SerializedName("online")
    val online: Boolean?,
    @SerializedName("blocked")
    private val isBlocked: Boolean?,
    @SerializedName("unsubscribed")
    private val isUnsubscribed: Boolean?
) {
    /**
     * A null online value counts as offline.
     */
    val isOnline: Boolean
        get() = online == true
    /**
     * True whenever the blocked key was sent, even when its value is false.
     */
    val hasBlockedState: Boolean
        get() = isBlocked != null
    /**
     * A missing blocked value counts as not blocked.
     */
    fun isBlockedUser(): Boolean = isBlocked == true
}
