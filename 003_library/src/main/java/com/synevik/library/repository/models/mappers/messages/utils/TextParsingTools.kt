/*
 * Converts raw message text into a styled SCharSequence whose markdown colors follow the theme for
 * the sender's side of the chat.
 */
package com.synevik.library.repository.models.mappers.messages.utils

import android.content.Context
import android.graphics.Color
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.text.MarkwonThemeHelper
import com.synevik.library.utils.text.SCharSequence
import com.synevik.library.utils.theme_controller.ThemeController

internal class TextParsingTools(
    private val context: Context,
    private val themeController: ThemeController,
    val currentRole: MessageModel.From,
) {

    fun parseText(value: String, senderRole: MessageModel.From): SCharSequence {
        // A message counts as the current side only when its sender role equals the role given at
        // construction, and that choice selects the theme.
        val fromCurrentRole = senderRole == currentRole
        val messageTheme = themeController.getMessageTheme(fromCurrentRole)
        val markwonThemeHelper = MarkwonThemeHelper.Builder()
            .setLinkColor(Color.RED)
            .setCodeColor(messageTheme.codeColor)
            .setCodeBgColor(messageTheme.codeBgColor)
            .setQuoteBlockColor(messageTheme.quoteBlockColor)
            .setTextColor(messageTheme.textColor)
            .setEmojiScaleSize(2.5f)
            .build()

        // Formatting symbols are replaced right after construction, so callers receive the
        // processed sequence.
        return SCharSequence(context, markwonThemeHelper, value).apply {
            replaceFormattingSymbols()
        }
    }
}
