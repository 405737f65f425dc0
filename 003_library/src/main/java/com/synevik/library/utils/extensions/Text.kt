/*
 * Turns one message part into short display text. Text parts are rendered through SCharSequence
 * with a default-built MarkwonThemeHelper. System, code and story parts return their content
 * unchanged. Attachment parts pass a drawable, the icon color, a localized label and the size to
 * createIconPrefixedText. Block quotes recurse on their first item.
 */
package com.synevik.library.utils.extensions

import android.content.Context
import com.synevik.library.R
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.text.MarkwonThemeHelper
import com.synevik.library.utils.text.SCharSequence
import com.synevik.library.utils.theme_controller.HcColorDelegate

/**
 * The size defaults to 15 passed through context.dp, and iconsColor defaults to
 * HcColorDelegate.DEFAULT_COLOR.
 */
fun toDisplayText(
    context: Context,
    part: MessagePart,
    iconsColor: Int = HcColorDelegate.DEFAULT_COLOR,
    type: String? = "",
    extension: String = "",
    size: Float = context.dp(15f)
): CharSequence = when (part) {
    is MessagePart.Text -> {
        // When render(true) returns null, the text part falls back to the literal "...".
        SCharSequence(
            context,
            MarkwonThemeHelper.Builder()
                .build(),
            part.text
        ).render(true) ?: "..."
    }
    is MessagePart.System -> part.content
    is MessagePart.Location -> context.createIconPrefixedText(
        R.drawable.ic_hc_place,
        iconsColor,
        context.getString(R.string.hc_attachment_location),
        size
    )
    is MessagePart.Image -> context.createIconPrefixedText(
        R.drawable.ic_hc_image,
        iconsColor,
        context.getString(R.string.hc_attachment_image),
        size
    )
    is MessagePart.Video -> context.createIconPrefixedText(
        R.drawable.ic_hc_play_circle,
        iconsColor,
        context.getString(R.string.hc_attachment_video),
        size
    )
    is MessagePart.File -> context.createIconPrefixedText(
        R.drawable.ic_hc_attach_file,
        iconsColor,
        context.getString(R.string.hc_attachment_file),
        size
    )
    is MessagePart.Article -> context.createIconPrefixedText(
        R.drawable.ic_drive_file,
        iconsColor,
        part.article.title ?: context.getString(R.string.hc_attachment_article),
        size
    )
    is MessagePart.BlockQuote -> part.items?.firstOrNull()?.let {
        // Only the first quoted item is shown, with the same arguments; a null or empty items list
        // yields "...".
        toDisplayText(
            context,
            it,
            iconsColor,
            type,
            extension,
            size
        )
    } ?: "..."

    is MessagePart.Code -> part.content
    is MessagePart.Story -> part.content
}
