/*
 * Holds a message's content items, with the sender's role, which defaults to CUSTOMER, and
 * optional bot parameters.
 */
package com.synevik.library.repository.models.message

import com.synevik.library.repository.models.remote.messages.NContentItem
import com.synevik.library.ui.models.messages.MessageModel

internal class MMessageContent(
    val contentItems: List<NContentItem> = emptyList(),
    val senderRole: MessageModel.From = MessageModel.From.CUSTOMER,
    val botParameters: MessageModel.BotParameters? = null,
)
