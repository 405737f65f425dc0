/*
 * Sealed set of chat-level screen states implementing BaseViewState, so a when over them must
 * cover every case or use else.
 */
package com.synevik.library.ui.screens.chat.states

import com.synevik.library.base.BaseErrorState
import com.synevik.library.base.view_state.BaseViewState

sealed class ChatViewState : BaseViewState {

    class ChatCreated(val chatId: Int) : ChatViewState()

    data object ChatDeleted : ChatViewState()

    data object ChatUnavailable : ChatViewState()

    /**
     * The exception is passed in but stays a var, so it can be replaced later.
     */
    class Error(override var exception: Exception?) : ChatViewState(), BaseErrorState

    data object NewChat : ChatViewState()

    data object NewBroadcastChat : ChatViewState()

    data object Loading : ChatViewState()

    data object TeamOffline : ChatViewState()

    data object TeamOnline : ChatViewState()

    data object DepartmentsFormRequest : ChatViewState()
}
