/*
 * Sealed set of BaseViewState events for the chat screen, covering loading and errors, chat
 * creation and deletion, team availability and a departments form request.
 */
package com.synevik.library.ui.screens.chat.states

import android.content.Context

import com.synevik.library.base.BaseErrorState
import com.synevik.library.base.view_state.BaseViewState

internal sealed class ChatViewEvent : BaseViewState {
    data object Idle : ChatViewEvent()
    data object Loading : ChatViewEvent()
    /**
     * Also a BaseErrorState; its exception may be null.
     */
    class Error(override var exception: Throwable?) : ChatViewEvent(), BaseErrorState
    data object NewChat : ChatViewEvent()
    data object NewBroadcastChat : ChatViewEvent()
    class ChatCreated(val chatId: Int) : ChatViewEvent()
    data object ChatDeleted : ChatViewEvent()
    data object ChatUnavailable : ChatViewEvent()
    data object TeamOnline : ChatViewEvent()
    data object TeamOffline : ChatViewEvent()
    data object DepartmentsFormRequest : ChatViewEvent()
}
