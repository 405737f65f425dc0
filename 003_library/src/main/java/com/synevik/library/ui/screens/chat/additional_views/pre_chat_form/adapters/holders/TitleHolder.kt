/*
 * Binds the welcome row of a pre-chat RecyclerView. It colours the card and text from the theme's
 * pre-chat settings and fills the text with the localized pre-chat message, parsed by the given
 * TextParsingTools as if an agent sent it. Link taps and long presses go to the adapter's
 * listener.
 */
package com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.databinding.LayoutHcPreChatWelcomeMessageBinding
import com.synevik.library.repository.models.mappers.messages.utils.TextParsingTools
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.PreChatFormAdapter
import com.synevik.library.utils.extensions.loadFont
import com.synevik.library.utils.extensions.setLinkListeners

internal class TitleHolder(itemView: View, private val theme: HCTheme) : RecyclerView.ViewHolder(itemView) {
    private val binding = LayoutHcPreChatWelcomeMessageBinding.bind(itemView)

    fun bind(textParsingTools: TextParsingTools, listener: PreChatFormAdapter.Listener) {
        val preChatTheme = theme.preChatTheme

        binding.containerCard.setCardBackgroundColor(preChatTheme.messageBackgroundColor)
        binding.welcomeText.typeface = binding.welcomeText.context.loadFont(R.font.open_sans_regular)
        binding.welcomeText.setTextColor(preChatTheme.messageTextColor)
        binding.welcomeText.setLinkTextColor(preChatTheme.messageTextColor)
        // The message is parsed again on every bind, so its link spans always come from the
        // current string resource and not from an earlier bind.
        binding.welcomeText.text =
            textParsingTools.parseText(binding.root.context.getString(R.string.hc_pre_chat_message), MessageModel.From.AGENT).value
        // A plain tap reports onLinkClicked and a long press reports onLinkOpened, so the
        // adapter's owner decides what each gesture does.
        binding.welcomeText.setLinkListeners(
            onLinkClick = { listener.onLinkClicked(it) },
            onLinkLongClick = { listener.onLinkOpened(it) }
        ) { }
    }
}
