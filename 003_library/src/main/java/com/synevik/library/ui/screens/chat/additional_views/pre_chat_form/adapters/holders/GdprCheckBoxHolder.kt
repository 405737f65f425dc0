/*
 * Binds the GDPR consent row, made of an image acting as a checkbox and a label with one clickable
 * link word. The holder keeps the checked flag itself. Tapping the image, or tapping the label
 * outside the link, toggles it and reports the new value through onCheckboxChanged. Tapping the
 * link sends the item's helperText as a web link. setColor and resetColor tint the image and label
 * together through applyColor.
 */
package com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.holders

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.databinding.LayoutHcPreChatCheckboxBinding
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.PreChatFormAdapter
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem
import com.synevik.library.utils.theme_controller.HcColorDelegate
import com.synevik.library.utils.uri.Link

internal class GdprCheckBoxHolder(itemView: View, private val theme: HCTheme) :
    RecyclerView.ViewHolder(itemView) {

    private val binding = LayoutHcPreChatCheckboxBinding.bind(itemView)

    /**
     * bind re-applies this holder's current value rather than a value taken from the item.
     */
    private var checked = false

    /**
     * The toggle comes first so the listener receives the new state, not the old one.
     */
    private fun toggleAndNotify(listener: PreChatFormAdapter.Listener, item: PreChatItem) {
        toggle()
        listener.onCheckboxChanged(item, checked)
    }

    private fun toggle() = setChecked(!checked)

    fun bind(item: PreChatItem, listener: PreChatFormAdapter.Listener) {
        val preChatTheme = theme.preChatTheme
        val inputFieldTextColor = preChatTheme.inputFieldTextColor
        binding.checkboxIndicator.colorFilter =
            PorterDuffColorFilter(inputFieldTextColor, PorterDuff.Mode.SRC_IN)
        binding.checkboxIndicator.setOnClickListener { toggleAndNotify(listener, item) }

        val linkWord =
            binding.rootLayout.context.getString(R.string.hc_pre_chat_gdpr_link_text)
        val spannableText =
            SpannableStringBuilder(
                binding.rootLayout.context.getString(
                    R.string.hc_pre_chat_gdpr,
                    linkWord
                )
            )
        // The span covers the first place linkWord appears in the formatted sentence.
        val linkWordStart = spannableText.indexOf(linkWord)
        val linkWordEnd = linkWordStart + linkWord.length

        // A custom main color wins. Otherwise the theme's GDPR link color is used, falling back to
        // the input text color when that is null.
        val color = if (theme.usesCustomMainColor()) {
            theme.mainColor
        } else {
            theme.preChatTheme.gdprLinkTextColor ?: preChatTheme.inputFieldTextColor
        }

        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // With no helperText the tap does nothing.
                val url = item.helperText
                if (url != null) {
                    listener.onLinkClicked(Link.Web(url))
                }
            }
        }

        spannableText.setSpan(
            clickableSpan,
            linkWordStart,
            linkWordEnd,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableText.setSpan(
            ForegroundColorSpan(color),
            linkWordStart,
            linkWordEnd,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        binding.labelText.apply {
            text = spannableText
            setTextColor(preChatTheme.inputFieldTextColor)
            setHintTextColor(preChatTheme.inputFieldTextHintColor)
            // Without this movement method the ClickableSpan would never receive taps.
            movementMethod = LinkMovementMethod.getInstance()

            setOnClickListener {
                val selectionStart = selectionStart
                val selectionEnd = selectionEnd
                /**
                 * text selection was clicked instead of clickable span
                 */
                if (selectionStart == -1 && selectionEnd == -1) {
                    toggleAndNotify(listener, item)

                    /**
                     * Once checked, recolor with the regular input text color
                     */
                    if (checked) {
                        setColor(inputFieldTextColor)
                    }
                }
            }
        }

        setChecked(checked)
    }

    /**
     * Updates only the flag and the icon, and does not call the listener.
     */
    fun setChecked(checked: Boolean) {
        this.checked = checked
        binding.checkboxIndicator.setImageResource(
            if (checked) R.drawable.ic_check_box else R.drawable.ic_check_box_blank
        )
    }

    /**
     * resetColor applies the highlight color from HcColorDelegate, while setColor takes any color.
     */
    fun resetColor() = applyColor(HcColorDelegate.highlightColor)

    fun setColor(color: Int) = applyColor(color)

    fun applyColor(@ColorInt color: Int) {
        binding.checkboxIndicator.colorFilter =
            PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        // This replaces the label's base text color from bind, but the link word keeps its own
        // ForegroundColorSpan color.
        binding.labelText.setTextColor(color)
    }
}
