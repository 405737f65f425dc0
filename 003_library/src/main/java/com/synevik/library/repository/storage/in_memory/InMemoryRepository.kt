package com.synevik.library.repository.storage.in_memory

import com.synevik.library.repository.models.remote.application.prechat.GdprModel
import com.synevik.library.repository.models.state.ChatsStateModel
import com.synevik.library.repository.models.state.SdkStateHandlerModel
import com.synevik.library.ui.models.chat.ChatViewType
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds state only for the process lifetime. Lists, flags and agents start empty or at defaults
 * after a restart.
 */
internal interface InMemoryRepository {
    val sdkStateFlow: StateFlow<SdkStateHandlerModel>
    fun setSdkState(state: SdkStateHandlerModel)

    val chatsStateFlow: StateFlow<ChatsStateModel>
    fun setChatsCount(count: Int)

    fun setOnlinePreChatEnabled(value: Boolean)

    fun setOfflinePreChatEnabled(value: Boolean)

    var isOrganizationOnline: Boolean

    fun replaceOnlinePreChatItems(data: List<PreChatItem>)

    fun replaceOfflinePreChatItems(data: List<PreChatItem>)

    fun clearOnlinePreChatItems()

    fun clearOfflinePreChatItems()

    /**
     * Returns an empty list until the form for the current online state is marked enabled.
     */
    fun getActivePreChatItems(): List<PreChatItem>

    var isChatVisible: Boolean

    var customerHasChats: Boolean

    /**
     * The same flag as customerHasChats: whether the customer has any chat.
     */
    fun setHasChats(hasChats: Boolean)

    val currentChatId: StateFlow<Int?>

    fun setCurrentChatId(id: Int?)

    val agentsFlow: StateFlow<Map<Int, HcUserModel>>

    fun mergeAgents(agents: Map<Int, HcUserModel>)

    /**
     * An unknown or null id falls back to the entry stored under -1.
     */
    fun getUserModelById(id: Int?): HcUserModel?

    fun setUserOnline(
        id: Int,
        online: Boolean?,
    )

    var gdprModel: GdprModel?

    var isWaitingMessageVisible: Boolean

    var chatViewType: ChatViewType

    var isCustomerBlocked: Boolean

    /**
     * Set when the server reports the customer as blocked.
     */
    var isUserBlocked: Boolean

    var teamName: String

    var isEndChatEnabled: Boolean

    /**
     * Clears only customerHasChats, isCustomerBlocked and isUserBlocked. Other flags keep their values.
     */
    fun resetFlags()
}
