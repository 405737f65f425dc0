/*
 * Binds the form's continue button. When the theme uses a custom main color, it tints the current
 * background with that color; otherwise it applies the theme's selector background. Either way,
 * the text takes a color that contrasts with the main color, and clicks go to onFormSubmitted.
 */
package com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.holders

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.PreChatFormAdapter
import com.synevik.library.utils.extensions.pickContrastColor

internal class ButtonHolder(
    itemView: View,
    private val theme: HCTheme
) : RecyclerView.ViewHolder(itemView) {

    fun bind(listener: PreChatFormAdapter.Listener) {
        // The item view must be an AppCompatButton, or this cast throws ClassCastException.
        val button = itemView as AppCompatButton
        if (theme.usesCustomMainColor()) {
            // Only the drawable shown for the button's current state gets the filter.
            val icon = button.background.current
            icon.colorFilter = PorterDuffColorFilter(theme.mainColor, PorterDuff.Mode.SRC_IN)
        } else {
            button.setBackgroundResource(theme.preChatTheme.buttonContinueBackgroundSelector)
        }
        button.setTextColor(theme.mainColor.pickContrastColor())
        button.setOnClickListener { listener.onFormSubmitted() }
    }
}
