/*
 * Shows a rating widget in place of the composer. Starting hides the keyboard and the
 * under-keyboard widgets, then asks the warden for a 3- or 5-point scale, possibly inverted.
 * clear() hides that widget again.
 */
package com.synevik.library.ui.screens.chat.chat_warden.input_strategy

import com.synevik.library.ui.screens.chat.chat_warden.ChatWarden
import com.synevik.library.ui.screens.chat.chat_warden.ChatWardenState
import com.synevik.library.utils.extensions.hideKeyboard
import com.synevik.library.utils.views.additional_chat_container.AdditionalChatContainer

internal class RatingStrategy(private val warden: ChatWarden, state: ChatWardenState) :
    InputStrategy(warden, state) {
    override fun onStart() {
        super.onStart()
        val rating = state.rating

        // Without a rating, only the base setup has run and no widget is shown.
        if (rating == null) {
            logger.d(message = "Rating is null", tag = "ChatWarden")
            return
        }

        context.hideKeyboard()

        binding.hcUnderKeyboardAdditionalWidgetsContainer.hide()

        // Only ratingType 3 selects the three-point scale, so any other value, such as 5 or 10,
        // gets the five-point one. This local state shadows the inherited one for the rest of the
        // method.
        val state = if (rating.ratingType == 3) {
            if (rating.isInverted) {
                AdditionalChatContainer.State.RATING_3_INVERTED
            } else {
                AdditionalChatContainer.State.RATING_3
            }
        } else {
            if (rating.isInverted) {
                AdditionalChatContainer.State.RATING_5_INVERTED
            } else {
                AdditionalChatContainer.State.RATING_5
            }
        }

        warden.setAdditionalContainerState(state)
    }

    override fun clear() {
        super.clear()
        warden.setAdditionalContainerState(AdditionalChatContainer.State.HIDDEN)
    }
}
