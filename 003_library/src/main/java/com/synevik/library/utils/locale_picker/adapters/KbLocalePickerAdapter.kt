/*
 * Backs the locale list with radio-style rows, where a single remembered selectedPosition decides
 * which row shows the checked icon. setItems replaces the whole list and rebinds every row.
 * selectLocale moves the check to the row whose langTag matches the code. A tap moves the check,
 * rebinds only the old and new rows and hands the tapped tag to the listener. Call setItems before
 * selectLocale, since the lookup searches the current items.
 */
package com.synevik.library.utils.locale_picker.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.databinding.ItemHcPickerChangeLocaleBinding
import com.synevik.library.ui.models.knowledge_base.KbConfigData
import com.synevik.library.utils.theme_controller.ThemeController

internal class KbLocalePickerAdapter(
    private val themeController: ThemeController,
    private val listener: Listener,
) : RecyclerView.Adapter<KbLocalePickerAdapter.Holder>() {

    private var items: MutableList<KbConfigData.Language> = mutableListOf()
    /**
     * Starts at 0, so the first row shows as checked until selectLocale finds a match; a null code
     * leaves it there.
     */
    private var selectedPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            ItemHcPickerChangeLocaleBinding.inflate(LayoutInflater.from(parent.context), parent, false),
        )
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) =
        holder.bind(items[position], themeController, listener)

    fun selectLocale(code: String?) {
        if (code == null) return
        // If no row has the code, indexOfFirst gives -1 and no row is checked; with items en, de,
        // fr and code "de" the result is 1.
        items.indexOfFirst { it.langTag == code }.let {
            selectedPosition = it
        }
    }

    fun setItems(data: List<KbConfigData.Language>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    internal inner class Holder(private val binding: ItemHcPickerChangeLocaleBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            item: KbConfigData.Language,
            themeController: ThemeController,
            listener: Listener,
        ) {
            binding.run {
                languageName.text = item.languageName
                languageName.setTextColor(themeController.getColor("systemAlerts.messageTextColor"))
                check.setImageResource(
                    if (bindingAdapterPosition == selectedPosition) {
                        R.drawable.ic_hc_radio_button_checked
                    } else {
                        R.drawable.ic_hc_radio_button_unchecked
                    },
                )
                check.setColorFilter(themeController.getColor("systemAlerts.radioButtonTint"))
                root.setOnClickListener {
                    val prevPosition = selectedPosition
                    selectedPosition = bindingAdapterPosition
                    // Both rows are rebound so the old one shows unchecked and the new one
                    // checked; tapping row 2 while row 1 is selected notifies row 1 and then row
                    // 2.
                    notifyItemChanged(prevPosition)
                    notifyItemChanged(bindingAdapterPosition)

                    listener.onLocaleSelected(item.langTag)
                }
            }
        }
    }

    internal interface Listener {
        fun onLocaleSelected(locale: String)
    }
}
