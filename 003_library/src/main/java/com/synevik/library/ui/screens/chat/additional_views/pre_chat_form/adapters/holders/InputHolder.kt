/*
 * Binds one text input row. It sets the hint, input type, keyboard action and theme colors, and
 * shows the required marker only for required items. Every edit goes to onFieldChanged under the
 * item's key. Because holders are recycled, each bind swaps out the previous bind's watcher for a
 * new one.
 */
package com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.holders

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.databinding.LayoutHcPreChatInputBinding
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.PreChatFormAdapter
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem

internal class InputHolder(
    itemView: View,
    private val theme: HCTheme
) : RecyclerView.ViewHolder(itemView) {

    private val binding = LayoutHcPreChatInputBinding.bind(itemView)
    private var item: PreChatItem? = null
    /**
     * The watcher is kept so the next bind can take it off the field.
     */
    private var watcher: TextWatcher? = null

    fun bind(item: PreChatItem, isLast: Boolean, listener: PreChatFormAdapter.Listener) {
        this.item = item

        val preChatTheme = theme.preChatTheme
        // A hint string resource takes precedence over the plain hint text.
        val text = item.hintResId?.let {
            binding.rootLayout.context.getString(it)
        } ?: item.hint

        binding.inputField.apply {
            hint = text
            // Items with no input type get plain text input.
            inputType = item.inputType ?: InputType.TYPE_CLASS_TEXT
            // Only the last field shows Done. The others show Next, which moves focus to the
            // following field.
            imeOptions = if (isLast) EditorInfo.IME_ACTION_DONE else EditorInfo.IME_ACTION_NEXT
            setTextColor(preChatTheme.inputFieldTextColor)
            setBackgroundResource(preChatTheme.inputFieldBackgroundDrawableRes)
            setHintTextColor(preChatTheme.inputFieldTextHintColor)
            // The watcher of an earlier bind goes, so edits report under this item's key alone.
            removeTextChangedListener(watcher)
            watcher = object : TextWatcher {

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) = Unit


                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) = Unit

                override fun afterTextChanged(s: Editable?) {
                    // This fires after every change, so the listener sees each intermediate value,
                    // not only the final one. It uses the key of the item passed to this bind.
                    listener.onFieldChanged(item.key, s?.toString())
                }
            }
            addTextChangedListener(watcher)
        }

        binding.requiredIndicator.visibility =
            if (item.isRequired) View.VISIBLE else View.GONE
    }
}
