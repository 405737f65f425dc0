package com.synevik.library.ui.models.organization

import com.synevik.library.core.options.HCOptions
import com.synevik.library.repository.models.remote.application.prechat.GdprModel
import com.synevik.library.ui.models.chat.ChatViewType

/**
 * Groups the chat settings into one value. As a data class, two configs with equal fields compare
 * equal. gdprModel may be null.
 */
internal data class HcChatsConfig(
    val isBrandingEnabled: Boolean,
    val isAttachmentsEnabled: Boolean,
    val isRequestRatingEnabled: Boolean,
    val isChatVisible: Boolean,
    val isOrganizationOnline: Boolean,
    val isWaitingMessageVisible: Boolean,
    val isCustomerBlocked: Boolean,
    val isEndChatEnabled: Boolean,
    val isCustomerHaveChats: Boolean,
    val teamName: String,
    val gdprModel: GdprModel?,
    val options: HCOptions,
    val chatViewType: ChatViewType
) {
    /**
     * The way back to the chats list is shown unless the widget is chat-only and the customer has
     * no chats yet.
     */
    fun isHomeButtonVisible(): Boolean = isCustomerHaveChats || chatViewType != ChatViewType.CHAT_ONLY
}
