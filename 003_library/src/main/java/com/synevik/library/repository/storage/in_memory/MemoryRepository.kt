/*
 * Keeps SDK session state in memory only, so nothing here outlives the process. Sdk state, chats
 * state, agents and the current chat id live in MutableStateFlows that are exposed read-only, and
 * every write replaces the held value. Chats state is changed by copy, so setting the count keeps
 * customerHasChats and the reverse. Pre-chat items sit in separate online and offline lists, and
 * isOrganizationOnline picks one at read time, subject to that side's enabled flag. The other
 * values are plain fields with no flow behind them.
 */
package com.synevik.library.repository.storage.in_memory

import com.synevik.library.repository.models.remote.application.prechat.GdprModel
import com.synevik.library.repository.models.state.ChatsStateModel
import com.synevik.library.repository.models.state.SdkStateHandlerModel
import com.synevik.library.ui.models.chat.ChatViewType
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class MemoryRepository :
    InMemoryRepository {
    /**
     * Only this class writes the holders; the public flows are read-only views of them.
     */
    private val sdkStateHolder = MutableStateFlow(SdkStateHandlerModel())
    override val sdkStateFlow = sdkStateHolder.asStateFlow()

    private val chatsStateHolder = MutableStateFlow(ChatsStateModel())
    override val chatsStateFlow = chatsStateHolder.asStateFlow()

    private val agentsHolder = MutableStateFlow<Map<Int, HcUserModel>>(emptyMap())
    override val agentsFlow = agentsHolder.asStateFlow()

    override var gdprModel: GdprModel? = null
    /**
     * Starts true, so the online list and flag are the ones consulted until this is changed.
     */
    override var isOrganizationOnline: Boolean = true
    override var isChatVisible: Boolean = true
    override var isWaitingMessageVisible: Boolean = false
    override var isCustomerBlocked: Boolean = false
    override var isUserBlocked: Boolean = false
    override var isEndChatEnabled: Boolean = false

    override var chatViewType: ChatViewType = ChatViewType.CHAT_ONLY
    override var teamName: String = ""

    /**
     * These flags gate getActivePreChatItems, so replacing a list alone does not make it visible.
     */
    var isOnlinePreChatEnabled: Boolean = false
        private set

    var isOfflinePreChatEnabled: Boolean = false
        private set

    /**
     * Public, but the lists are changed only in place by replace and clear, never reassigned.
     */
    val onlinePreChatItems = mutableListOf<PreChatItem>()
    val offlinePreChatItems = mutableListOf<PreChatItem>()

    override fun setOnlinePreChatEnabled(value: Boolean) {
        isOnlinePreChatEnabled = value
    }

    override fun setOfflinePreChatEnabled(value: Boolean) {
        isOfflinePreChatEnabled = value
    }

    override fun setSdkState(state: SdkStateHandlerModel) {
        sdkStateHolder.value = state
    }

    override fun setChatsCount(count: Int) {
        // Copying keeps customerHasChats and any other field, so only the count changes.
        chatsStateHolder.value = chatsStateHolder.value.copy(unreadChatsCount = count)
    }

    /**
     * Copies the elements, so later changes to data do not reach the stored list. The enabled flag
     * is left untouched.
     */
    override fun replaceOnlinePreChatItems(data: List<PreChatItem>) {
        onlinePreChatItems.clear()
        onlinePreChatItems.addAll(data)
    }

    override fun replaceOfflinePreChatItems(data: List<PreChatItem>) {
        offlinePreChatItems.clear()
        offlinePreChatItems.addAll(data)
    }

    override fun clearOnlinePreChatItems() {
        onlinePreChatItems.clear()
    }

    override fun clearOfflinePreChatItems() {
        offlinePreChatItems.clear()
    }

    /**
     * Stored inside chats state rather than a field, so each change is emitted on chatsStateFlow.
     */
    override var customerHasChats: Boolean
        get() = chatsStateHolder.value.customerHasChats
        set(value) {
            chatsStateHolder.value = chatsStateHolder.value.copy(customerHasChats = value)
        }

    override fun setHasChats(hasChats: Boolean) {
        customerHasChats = hasChats
    }

    private val currentChatIdHolder = MutableStateFlow<Int?>(null)
    override val currentChatId = currentChatIdHolder.asStateFlow()

    override fun setCurrentChatId(id: Int?) {
        currentChatIdHolder.value = id
    }

    /**
     * Returns the stored list itself, not a copy, so a later replace or clear changes what a
     * holder of the result sees. Example: offline, flag enabled, two offline items gives those
     * two; online with the online flag false gives empty whatever the list holds.
     */
    override fun getActivePreChatItems(): List<PreChatItem> {
        return if (isOrganizationOnline) {
            if (!isOnlinePreChatEnabled) {
                emptyList()
            } else {
                onlinePreChatItems
            }
        } else {
            if (!isOfflinePreChatEnabled) {
                emptyList()
            } else {
                offlinePreChatItems
            }
        }
    }

    override fun mergeAgents(agents: Map<Int, HcUserModel>) {
        // Keys in agents win over existing ones. Example: {1:A} merged with {1:B, 2:C} gives {1:B,
        // 2:C}.
        val newMap = agentsHolder.value + agents
        agentsHolder.value = newMap
    }

    /**
     * Both a null id and an id with no entry lead to the entry stored under -1.
     */
    override fun getUserModelById(id: Int?): HcUserModel {
        // falls back to the entry stored under -1
        return id?.let { agentsHolder.value[it] } ?: agentsHolder.value[-1]!!
    }

    override fun setUserOnline(
        id: Int,
        online: Boolean?,
    ) {
        // Changes the stored model object directly and leaves the map as it is; a null online is
        // stored as false, and an unknown id does nothing.
        agentsHolder.value[id]?.isOnline = online ?: false
    }

    override fun resetFlags() {
        customerHasChats = false
        isCustomerBlocked = false
        isUserBlocked = false
    }
}
