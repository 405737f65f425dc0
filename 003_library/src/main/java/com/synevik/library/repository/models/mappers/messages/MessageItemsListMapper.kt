/*
 * Turns remote messages into a MessageListResult by wrapping each one with MessageItemMapper, then
 * scanning the wrapped list for rating message types to decide the form flag.
 */
package com.synevik.library.repository.models.mappers.messages

import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.items.ChatLastMessage
import com.synevik.library.items.MessageListResult

internal class MessageItemsListMapper {

    suspend fun map(from: List<NMessage>): MessageListResult {
        val messageMapper = MessageItemMapper()
        val newList = from.map { message ->
            messageMapper.map(message)
        }

        val requestRatingIndex = newList.indexOfFirst {
            it.messageType() == "request_rating"
        }

        // Order is ignored: a set_rating anywhere, even before the request, hides the form, and an
        // empty list gives false.
        val setRatingIndex =
            newList.indexOfFirst { it.messageType() == "set_rating" }

        // The rating form is shown only when a rating was requested but not yet set
        val showRateForm = requestRatingIndex >= 0 && setRatingIndex < 0

        return MessageListResult(newList, showRateForm)
    }

}
