/*
 * Binds the pre-chat form's continue-button row. It styles the whole item view from the theme and
 * sends every tap to the adapter listener's continue callback.
 */
package com.synevik.library.utils.views.pre_chat_form.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.utils.extensions.tint
import com.synevik.library.utils.views.pre_chat_form.PreChatFormAdapter

internal class ButtonHolder(
    itemView: View,
    private val theme: HCTheme
) : RecyclerView.ViewHolder(itemView) {

    fun bind(listener: PreChatFormAdapter.Listener) {
        with(itemView) {
            // With a custom main color, the current background drawable is tinted in place.
            // Otherwise the theme's continue selector resource replaces the background.
            if (theme.usesCustomMainColor()) {
                background.current.tint(context, theme.mainColor)
            } else {
                setBackgroundResource(theme.preChatTheme.buttonContinueBackgroundSelector)
            }

            setOnClickListener {
                listener.onContinueClick()
            }
        }
    }
}
