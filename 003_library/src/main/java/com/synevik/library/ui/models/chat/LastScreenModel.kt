/*
 * Carries a user's last screen state, where a chat id counts as valid only if it is non-null and
 * zero or more.
 */
package com.synevik.library.ui.models.chat

class LastScreenModel(
    val isCustomerHaveChats: Boolean,
    private val lastScreenTag: String?,
    val lastChatId: Int?,
    val isBroadcastChat: Boolean
) {
    fun hasValidLastChatId(): Boolean = lastChatId != null && lastChatId >= 0
}
