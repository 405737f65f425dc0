/*
 * Binds one input row of the pre-chat form. It shows the required marker, then sets up the
 * EditText from the item and theme: hint, input type, IME action and colors. It also attaches a
 * TextWatcher that reports each edit to the adapter listener under the item's key. A recycled
 * holder can be bound again, so the watcher from the previous bind is tracked and swapped out.
 */
package com.synevik.library.utils.views.pre_chat_form.holders

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.utils.extensions.getColor
import com.synevik.library.utils.extensions.visibleOrGone
import com.synevik.library.utils.views.pre_chat_form.PreChatFormAdapter
import com.synevik.library.utils.views.pre_chat_form.models.PreChatItem

internal class ItemHolder(
    itemView: View,
    private val theme: HCTheme
) : RecyclerView.ViewHolder(itemView) {

    private var item: PreChatItem? = null
    /**
     * This holds the watcher attached by the latest bind, so the next bind can remove exactly that
     * one.
     */
    private var watcher: TextWatcher? = null

    fun bind(
        item: PreChatItem,
        isLast: Boolean,
        listener: PreChatFormAdapter.Listener
    ): AppCompatEditText {
        // The result is the field's AppCompatEditText, returned through with and apply.
        return with(itemView) {
            this@ItemHolder.item = item

            val preChatTheme = theme.preChatTheme
            // A hint resource wins over the literal hint. If both are null, the hint is null.
            val hint = item.hintRes?.let { context.getString(it) } ?: item.hint

            val requiredIndicator = findViewById<TextView>(R.id.required_indicator)
            requiredIndicator.visibleOrGone(item.isRequired)

            findViewById<AppCompatEditText>(R.id.field).apply {
                this.hint = hint
                // A null inputType falls back to plain text.
                inputType = item.inputType ?: InputType.TYPE_CLASS_TEXT
                // Only the last row gets the Done action. Every other row gets Next.
                imeOptions = if (isLast) EditorInfo.IME_ACTION_DONE else EditorInfo.IME_ACTION_NEXT
                setTextColor(itemView.getColor(preChatTheme.inputFieldTextColor))
                setBackgroundResource(preChatTheme.inputFieldBackgroundDrawableRes)
                setHintTextColor(itemView.getColor(preChatTheme.inputFieldTextHintColor))
                // The watcher of an earlier bind goes, so edits report under this item's key alone.
                removeTextChangedListener(watcher)
                watcher = object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        // This sends the full current text after each edit, or null when the
                        // Editable is null.
                        listener.onFieldChanged(item.key, s?.toString())
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                }
                addTextChangedListener(watcher)
            }
        }
    }
}
