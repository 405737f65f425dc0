/*
 * Fetches one page of chats through the remote search and maps them to chat info models. It also
 * records in memory whether the customer has any chats.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.models.mappers.chat.NChatDataToChatInfoMapper
import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.repository.storage.in_memory.InMemoryRepository

internal class HcChatsPageUseCase(
    private val chatInfoMapper: NChatDataToChatInfoMapper,
    private val remoteRepository: HcRemoteRepository,
    private val memoryRepository: InMemoryRepository
) : UseCase {

    suspend fun getChatsPage(
        page: Int,
        pageSize: Int = 100,
        assignee: Int = -1,
        searchQuery: String? = null,
        orderBy: String = "unread"
    ) = run {
        val params = hashMapOf<String, Any>(
            "limit" to pageSize,
            "offset" to page * pageSize,
            "orderBy" to orderBy
        ).apply {
            if (!searchQuery.isNullOrBlank()) put("searchQuery", searchQuery)
            // Assignee is sent only when it is positive, so the default -1 or a 0 leaves it out.
            if (assignee > 0) put("assignee", assignee)
        }
        val list = remoteRepository.searchChats(params)
        val mappedList = chatInfoMapper.mapList(list)
        // Only the first page sets customerHasChats. Later pages keep the earlier value, so an
        // empty later page does not reset it.
        memoryRepository.customerHasChats =
            when {
                page == 0 -> mappedList.isNotEmpty()
                else -> memoryRepository.customerHasChats
            }
        mappedList
    }
}
