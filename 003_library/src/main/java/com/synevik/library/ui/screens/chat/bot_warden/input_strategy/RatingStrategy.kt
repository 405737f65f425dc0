/*
 * Replaces the input with a rating widget: the input is closed, the keyboard and under-keyboard
 * container are hidden, and the warden switches the additional container to a rating state. It
 * keeps its own warden reference because the base class holds it privately.
 */
package com.synevik.library.ui.screens.chat.bot_warden.input_strategy

import com.synevik.library.ui.screens.chat.bot_warden.BotWardenState
import com.synevik.library.ui.screens.chat.bot_warden.ChatWarden
import com.synevik.library.utils.extensions.hideKeyboard
import com.synevik.library.utils.views.additional_chat_container.AdditionalChatContainer
import com.synevik.library.utils.views.input.HcInputView
import com.synevik.library.utils.views.under_keyboard.UnderKeyboardView

internal class RatingStrategy(
    private val warden: ChatWarden,
    state: BotWardenState
) : InputStrategy(warden, state) {

    override fun onEnter() {
        super.onEnter()

        // With no rating, only the effects of the base onEnter remain.
        val rating = state.rating ?: let {
            logger.debug("ChatWarden", "Rating is null")
            return
        }

        setInputState(HcInputView.InputState.CLOSED)
        context.hideKeyboard()
        binding.underKeyboardAdditionalWidgetsContainer.hide()

        // A ratingType of 3 selects the 3-point states and any other value selects the 5-point
        // ones. isInverted picks the inverted form, so type 3 inverted gives RATING_3_INVERTED and
        // type 10 gives RATING_5.
        val additionalState = when (rating.ratingType) {
            3 -> if (rating.isInverted) AdditionalChatContainer.State.RATING_3_INVERTED else AdditionalChatContainer.State.RATING_3
            else -> if (rating.isInverted) AdditionalChatContainer.State.RATING_5_INVERTED else AdditionalChatContainer.State.RATING_5
        }

        warden.setAdditionalState(additionalState)
    }
}
