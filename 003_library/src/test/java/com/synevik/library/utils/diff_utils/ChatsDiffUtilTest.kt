/*
 * Checks that chat rows count as the same item when their ids match, and as changed when a field
 * such as the unread count differs.
 */
package com.synevik.library.utils.diff_utils

import com.synevik.library.ui.models.chat.ChatData
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ChatsDiffUtilTest {

    @Test
    fun chatRowsMatchByIdAndDifferByContent() {
        val callback = ChatsListDiffUtilCallback(
            listOf(ChatData(id = 1, unreadMessagesCount = 0), ChatData(id = 2)),
            listOf(ChatData(id = 1, unreadMessagesCount = 3))
        )

        assertTrue(callback.areItemsTheSame(0, 0))
        assertFalse(callback.areContentsTheSame(0, 0))
        // The old list's second row, with id 2, matches no row in the new list.
        assertFalse(callback.areItemsTheSame(1, 0))
    }
}
