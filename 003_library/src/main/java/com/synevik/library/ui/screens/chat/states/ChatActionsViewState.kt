/*
 * Sealed set of chat action states, each a BaseViewState, so a when over them can be exhaustive.
 * Three requests come in Visible/Gone pairs: rating, chatbot answer and waiting form.
 * PreChatFormRequest has no Gone counterpart.
 */
package com.synevik.library.ui.screens.chat.states

import com.synevik.library.base.BaseErrorState
import com.synevik.library.base.view_state.BaseViewState
import com.synevik.library.ui.models.messages.MessageModel

sealed class ChatActionsViewState : BaseViewState {

    class RatingRequestVisible(val ratingType: Int, val inverted: Boolean) : ChatActionsViewState()

    data object RatingRequestGone : ChatActionsViewState()

    data object None : ChatActionsViewState()

    /**
     * Exception starts as null and is assigned after construction, unlike ChatViewState.Error,
     * which takes it in its constructor.
     */
    class Error : ChatActionsViewState(), BaseErrorState {
        override var exception: Exception? = null
    }

    class ChatBotAnswerRequestVisible(
        val parameters: MessageModel.BotParameters, val botAgent: Int?
    ) : ChatActionsViewState()

    data object ChatBotAnswerRequestGone : ChatActionsViewState()

    data object PreChatFormRequest : ChatActionsViewState()

    data object WaitingFormRequestVisible : ChatActionsViewState()

    data object WaitingFormRequestGone : ChatActionsViewState()
}
