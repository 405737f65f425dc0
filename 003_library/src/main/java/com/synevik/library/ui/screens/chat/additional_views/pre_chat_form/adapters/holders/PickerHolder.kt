/*
 * Binds the department picker row. At first the field shows the item's hint text as real text, and
 * tapping it forwards the item's field type to onPickerClicked. setDepartmentName later replaces
 * that text with the chosen name. setLoading swaps the picker arrow for a progress indicator.
 */
package com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.holders

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.databinding.LayoutHcPreChatPickerBinding
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.PreChatFormAdapter
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem

internal class PickerHolder(
    itemView: View,
    private val theme: HCTheme,
) : RecyclerView.ViewHolder(itemView) {

    private val binding = LayoutHcPreChatPickerBinding.bind(itemView)

    fun bind(item: PreChatItem, listener: PreChatFormAdapter.Listener) {
        val preChatTheme = theme.preChatTheme
        val text = item.hintResId?.let {
            binding.rootLayout.context.getString(it)
        } ?: item.hint

        binding.fieldText.apply {
            // The hint goes in as text, not as a hint, so setDepartmentName overwrites it
            // directly.
            setText(text)
            setTextColor(preChatTheme.inputFieldTextColor)
            setBackgroundResource(preChatTheme.inputFieldBackgroundDrawableRes)
            setHintTextColor(preChatTheme.inputFieldTextHintColor)
            setOnClickListener { listener.onPickerClicked(item.fieldType) }
        }

        binding.pickerIndicator.colorFilter = PorterDuffColorFilter(
            preChatTheme.inputFieldTextColor,
            PorterDuff.Mode.SRC_IN
        )

        // The progress indicator uses the hint color, while the arrow uses the input text color.
        binding.progressIndicator.setIndicatorColor(preChatTheme.inputFieldTextHintColor)
    }

    fun setDepartmentName(departmentName: String?) {
        // A null name clears the field.
        binding.fieldText.setText(departmentName)
    }

    /**
     * Exactly one of the progress indicator and the picker arrow is visible at a time.
     */
    fun setLoading(loading: Boolean) {
        binding.progressIndicator.visibility =
            if (loading) View.VISIBLE else View.GONE
        binding.pickerIndicator.visibility =
            if (!loading) View.VISIBLE else View.GONE
    }
}
