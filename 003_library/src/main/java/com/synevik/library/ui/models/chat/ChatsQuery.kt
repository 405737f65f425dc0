/*
 * Parameters for one page of a chat list, by default page 0 of 20, ordered by unread.
 */
package com.synevik.library.ui.models.chat

internal data class ChatsQuery(
    val pageSize: Int = 20,
    val page: Int = 0,
    val assignee: Int = -1,
    val query: String? = null,
    val orderBy: String = "unread",
    val unread: Boolean = false
) {
    companion object
}
