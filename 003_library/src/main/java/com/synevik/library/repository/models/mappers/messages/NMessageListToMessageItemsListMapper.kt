/*
 * Turns remote messages into a MessagesDataBundle, mapping each message on its own and skipping
 * null results and failures. It then reads rating availability and settings from the mapped list.
 */
package com.synevik.library.repository.models.mappers.messages

import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagesDataBundle
import com.synevik.library.utils.Mapper

internal class NMessageListToMessageItemsListMapper(
    private val mapper: NMessageToMessageItemMapper
) : Mapper<List<NMessage>, MessagesDataBundle> {

    override suspend fun map(from: List<NMessage>): MessagesDataBundle {
        val messages = arrayListOf<MessageModel>()
        for (message in from) {
            try {
                mapper.map(message)?.let {
                    messages.add(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val requestRatingIdx = messages.indexOfFirst { it.type == "request_rating" }
        val setRatingIdx = messages.indexOfFirst { it.type == "set_rating" }

        // With no request_rating message the index is -1 and getOrNull yields null, so the count
        // falls back to 3 and clientEnabled to false.
        val config = messages.getOrNull(requestRatingIdx)?.tech

        val config_count: Int? = config?.priority
        val config_clientEnabled: Boolean = config?.isEnabled ?: false
        // Rating is offered only when a request_rating exists and no set_rating does; indices 4
        // and -1 give true, 4 and 7 give false.
        val isRatingAvailable: Boolean = (requestRatingIdx >= 0 && setRatingIdx < 0)
        return MessagesDataBundle(
            messagesList = messages,
            isRatingAvailable = isRatingAvailable,
            config_count = config_count ?: 3,
            config_clientEnabled = config_clientEnabled,
        )
    }
}
