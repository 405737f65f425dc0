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
    private val sdkStateHolder = MutableStateFlow(SdkStateHandlerModel())
    override val sdkStateFlow = sdkStateHolder.asStateFlow()

    private val chatsStateHolder = MutableStateFlow(ChatsStateModel())
    override val chatsStateFlow = chatsStateHolder.asStateFlow()

    private val agentsHolder = MutableStateFlow<Map<Int, HcUserModel>>(emptyMap())
    override val agentsFlow = agentsHolder.asStateFlow()

    override var gdprModel: GdprModel? = null
    override var isOrganizationOnline: Boolean = true
    override var isChatVisible: Boolean = true
    override var isWaitingMessageVisible: Boolean = false
    override var isCustomerBlocked: Boolean = false
    override var isUserBlocked: Boolean = false
    override var isEndChatEnabled: Boolean = false

    override var chatViewType: ChatViewType = ChatViewType.CHAT_ONLY
    override var teamName: String = ""

    /**
     * These flags gate getActiveList, so replacing a list alone does not make it visible.
     */
    var isPrimaryListLoaded: Boolean = false
        private set

    var isSecondaryListLoaded: Boolean = false
        private set

    val primaryList = mutableListOf<PreChatItem>()
    val secondaryList = mutableListOf<PreChatItem>()

    override fun setPrimaryListLoaded(value: Boolean) {
        isPrimaryListLoaded = value
    }

    override fun setSecondaryListLoaded(value: Boolean) {
        isSecondaryListLoaded = value
    }

    override fun setSdkState(state: SdkStateHandlerModel) {
        sdkStateHolder.value = state
    }

    override fun setChatsCount(count: Int) {
        // copy keeps the other fields of the chats state and changes only the unread count.
        chatsStateHolder.value = chatsStateHolder.value.copy(unreadChatsCount = count)
    }

    /**
     * Copies the elements, so later changes to data do not reach the stored list. The loaded flag
     * is left untouched.
     */
    override fun replacePrimaryList(data: List<PreChatItem>) {
        primaryList.clear()
        primaryList.addAll(data)
    }

    override fun replaceSecondaryList(data: List<PreChatItem>) {
        secondaryList.clear()
        secondaryList.addAll(data)
    }

    override fun clearPrimaryList() {
        primaryList.clear()
    }

    override fun clearSecondaryList() {
        secondaryList.clear()
    }

    /**
     * Backed by customerHasChats, so every write emits a new chats state.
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
     * Returns the stored list itself, not a copy, so a later replace or clear changes what the
     * caller holds.
     */
    override fun getActiveList(): List<PreChatItem> {
        return if (isOrganizationOnline) {
            if (!isPrimaryListLoaded) {
                emptyList()
            } else {
                primaryList
            }
        } else {
            if (!isSecondaryListLoaded) {
                emptyList()
            } else {
                secondaryList
            }
        }
    }

    override fun mergeAgents(agents: Map<Int, HcUserModel>) {
        // On duplicate keys the incoming entry wins, e.g. {1:a} + {1:b, 2:c} gives {1:b, 2:c}.
        // Assigning a new map makes agentsFlow emit.
        val newMap = agentsHolder.value + agents
        agentsHolder.value = newMap
    }

    /**
     * Throws NullPointerException when neither id nor -1 is present.
     */
    override fun getUserModelById(id: Int?): HcUserModel {
        // falls back to the entry stored under -1
        return id?.let { agentsHolder.value[it] } ?: agentsHolder.value[-1]!!
    }

    override fun setUserOnline(
        id: Int,
        online: Boolean?,
    ) {
        // Mutates the stored model in place, so the map is unchanged and agentsFlow does not emit.
        // An unknown id is ignored and a null online counts as false.
        agentsHolder.value[id]?.isOnline = online ?: false
    }

    override fun resetFlags() {
        customerHasChats = false
        isCustomerBlocked = false
        isUserBlocked = false
    }
}
