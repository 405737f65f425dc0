/*
 * Builds the display text for a chat status change tech message. It picks one of three templates
 * based on whether an initiator name is present and whether the message is marked closed. Status
 * names come from a string array indexed by status minus one.
 */
package com.synevik.library.repository.models.mappers.messages.tech

import android.content.Context
import com.synevik.library.R
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.extensions.NounCase
import com.synevik.library.utils.extensions.formatWithArgs
import com.synevik.library.utils.extensions.getNounForCase

internal class HcChatStatusChangedFormatter(
    private val context: Context,
    private val message: MessageModel,
    private val currentUserId: Int?,
    private val initiatorAgent: HcUserModel?,
    private val targetAgent: HcUserModel?
) : HcTechMessageFormatter() {

    companion object {
        const val ACTION = "chat_status_changed"
    }

    override fun getText(): CharSequence {
        // The id is read but its value is not used
        initiatorAgent?.id
        val initiatorName = initiatorAgent?.name
        // With no status the whole message renders as empty text, even when closed is true.
        val status = message.tech?.status ?: return ""
        val closed = message.tech?.closed

        return if (initiatorName != null) {
            when (status) {
                // Codes 1 to 4 name a status, 5 means the initiator closed the chat, and any other
                // code yields empty text.
                1, 2, 3, 4 -> {
                    loadStatusName(context, status).let {
                        context.formatWithArgs(R.string.hc_tech_chat_marked_by, it, initiatorName)
                    }
                }
                5 -> {
                    context.formatWithArgs(R.string.hc_tech_someone_closed_chat, initiatorName)
                }
                else -> ""
            }
        } else if (closed == true) {
            context.formatWithArgs(
                R.string.hc_tech_you_closed_chat,
                context.getNounForCase(R.string.hc_you, NounCase.NOMINATIVE)
            )
        } else {
            loadStatusName(context, status).let {
                context.formatWithArgs(R.string.hc_tech_chat_marked_as, it)
            }
        }
    }

    private fun loadStatusName(context: Context, status: Int): String {
        // Status 3 reads index 2; a status outside the array, including 0 or negatives, gives an
        // empty name instead of throwing.
        return context.resources.getStringArray(R.array.hc_chat_statuses).getOrElse(status - 1) {""}
    }
}
