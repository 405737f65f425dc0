/*
 * Sealed states for message loading, with separate initial and continuous phases. Unlike the other
 * chat state types, it does not implement BaseViewState.
 */
package com.synevik.library.ui.screens.chat.states

import com.synevik.library.base.BaseErrorState
import com.synevik.library.ui.models.messages.MessageModel

sealed class MessageViewState {

    data object Idle : MessageViewState()

    data object InitialLoading : MessageViewState()

    data object InitialLoaded : MessageViewState()

    data object ContinuousLoading : MessageViewState()

    data object ContinuousLoaded : MessageViewState()

    data class Error(override var exception: Exception?) : MessageViewState(), BaseErrorState

    data class DebugMessage(val message: MessageModel) : MessageViewState()
}
