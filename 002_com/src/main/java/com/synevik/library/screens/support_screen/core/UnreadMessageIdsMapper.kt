/*
 * Collects the ids of unread messages from others at the start of a loaded page.
 */
package com.synevik.library.screens.support_screen.core

import com.synevik.library.core.repository.models.remote.conversation.DataItem
import com.synevik.library.core.repository.models.remote.conversation.ResponseConversationMessages

import io.reactivex.functions.Function

private object UnreadMessageIdsMapper :
    Function<Pair<Int?, ResponseConversationMessages>, List<Int>> {
    override fun apply(it: Pair<Int?, ResponseConversationMessages>) =
        it.second.data?.takeWhile {
            !it.attributes.isMine && (it.attributes.isRead == false)
        }?.map {
            it.id
        } ?: listOf()
}
