/*
 * Defines the sealed base for tech message formatters and a factory that picks the subclass by
 * action key, handing each one only the context and message data it needs.
 */
package com.synevik.library.repository.models.mappers.messages.tech

import android.content.Context
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.messages.MessageModel

internal sealed class HcTechMessageFormatter {

    /**
     * Subclasses override this, and the base returns empty text.
     */
    open fun getText(): CharSequence = ""

    class Factory(
        private val context: Context,
        private val message: MessageModel,
        private val currentUserId: Int?,
        private val initiatorAgent: HcUserModel?,
        private val targetAgent: HcUserModel?
    ) {

        /**
         * Unknown keys return null, so callers must handle a missing formatter.
         */
        fun create(key: String): HcTechMessageFormatter? {
            return when (key) {
                HcChatStatusChangedFormatter.ACTION -> {
                    HcChatStatusChangedFormatter(
                        context, message, currentUserId, initiatorAgent, targetAgent
                    )
                }
                "set_rating" -> {
                    HcSetRatingFormatter(context, message)
                }
                "request_rating" -> {
                    HcRequestRatingFormatter(context)
                }
                else -> null
            }
        }
    }
}
