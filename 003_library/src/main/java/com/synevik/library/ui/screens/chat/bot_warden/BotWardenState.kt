/*
 * Holds a chat's bot-related state as an immutable value whose defaults describe a chat that is
 * not bot-locked and has attachments off.
 */
package com.synevik.library.ui.screens.chat.bot_warden

import com.synevik.library.ui.models.messages.MessageModel

internal data class BotWardenState(
    val isBotLockedChat: Boolean = false,
    val botParameters: MessageModel.BotParameters? = null,
    val botAgent: Int? = null,
    val rating: Rating? = null,
    val chatLock: HcChatLock? = null,
    val isAttachmentsEnabled: Boolean = false,
) {
    data class Rating(
        val isVisible: Boolean,
        val ratingType: Int,
        val isInverted: Boolean
    )

    /**
     * True only when bot parameters are set; no other field is checked.
     */
    fun hasBotParameters() = botParameters != null
}
