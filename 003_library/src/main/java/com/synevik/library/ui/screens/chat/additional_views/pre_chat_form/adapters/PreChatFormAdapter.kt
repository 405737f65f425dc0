/*
 * Fills a RecyclerView with the pre-chat form. setItems places the given fields between a title
 * row and a button row, and each row's type picks both its layout and its holder. Holders report
 * user actions through Listener, and the adapter also supplies per-type margins to
 * MarginItemDecoration. The department picker and GDPR rows are patched in place through Payload
 * partial binds rather than full rebinds. The theme reaches holders only when they are created,
 * using whatever theme is current at that moment.
 */
package com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.repository.models.mappers.messages.utils.TextParsingTools
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.holders.ButtonHolder
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.holders.GdprCheckBoxHolder
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.holders.InputHolder
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.holders.PickerHolder
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.holders.TitleHolder
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem
import com.synevik.library.utils.extensions.dp
import com.synevik.library.utils.uri.Link
import com.synevik.library.utils.views.divider.MarginItemDecoration

internal class PreChatFormAdapter(
    private val context: Context,
    private val textParsingTools: TextParsingTools,
    private val listener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), MarginItemDecoration.Listener {

    private val items: MutableList<PreChatItem> = mutableListOf()
    /**
     * This default theme is used until setTheme replaces it.
     */
    private var theme: HCTheme = HCTheme.Builder(HCTheme.Type.DEFAULT).build()

    override fun getItemViewType(position: Int): Int {
        // The row type's value doubles as the view type, and onCreateViewHolder maps it back with
        // fromValue.
        return items[position].type.value
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        val type = PreChatItem.Type.fromValue(viewType)
        // This when is exhaustive over the types, so a new PreChatItem.Type needs a layout and
        // holder here and a branch in onBindViewHolder.
        return when (type) {
            PreChatItem.Type.TITLE -> TitleHolder(
                inflater.inflate(
                    R.layout.layout_hc_pre_chat_welcome_message,
                    parent,
                    false
                ), theme
            )
            PreChatItem.Type.INPUT -> InputHolder(
                inflater.inflate(
                    R.layout.layout_hc_pre_chat_input,
                    parent,
                    false
                ), theme
            )
            PreChatItem.Type.BUTTON -> ButtonHolder(
                inflater.inflate(
                    R.layout.layout_hc_pre_chat_button,
                    parent,
                    false
                ), theme
            )
            PreChatItem.Type.DEPARTMENT_PICKER -> PickerHolder(
                inflater.inflate(
                    R.layout.layout_hc_pre_chat_picker,
                    parent,
                    false
                ), theme
            )
            PreChatItem.Type.GDPR_CHECKBOX -> GdprCheckBoxHolder(
                inflater.inflate(
                    R.layout.layout_hc_pre_chat_checkbox,
                    parent,
                    false
                ), theme
            )
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (PreChatItem.Type.fromValue(holder.itemViewType)) {
            PreChatItem.Type.TITLE -> (holder as TitleHolder).bind(textParsingTools, listener)
            // The flag is true only at itemCount minus 3. For title, A, B, button, itemCount is 4,
            // so only position 1, row A, gets true.
            PreChatItem.Type.INPUT -> (holder as InputHolder).bind(
                item,
                position == itemCount - 3,
                listener
            )
            PreChatItem.Type.BUTTON -> (holder as ButtonHolder).bind(listener)
            PreChatItem.Type.DEPARTMENT_PICKER -> (holder as PickerHolder).bind(item, listener)
            PreChatItem.Type.GDPR_CHECKBOX -> (holder as GdprCheckBoxHolder).bind(item, listener)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // A payload bind only patches the existing row. With no payloads it falls back to the full
        // bind through super.
        if (payloads.isNotEmpty()) {
            // Any payload resets the checkbox colour, including the empty Payload sent by
            // updateGdprCheckbox.
            if (holder is GdprCheckBoxHolder) holder.resetColor()
            if (holder is PickerHolder) {
                // Only the first queued payload is read. A name takes precedence over loading, so
                // a Payload carrying both only sets the name.
                val payload = payloads.first() as Payload
                val name = payload.departmentName
                val loading = payload.loading

                when {
                    name != null -> holder.setDepartmentName(name)
                    loading != null -> holder.setLoading(loading)
                    else -> {
                        /** NO-OP **/
                    }
                }
            }
        } else super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * Fallback and top margins are given in dp and converted with dp, so 18 means 18dp.
     */
    override fun getFallbackMargin(position: Int): Int {
        // For example, a BUTTON row gives context.dp(14), while INPUT, picker and checkbox rows
        // fall through to 18.
        val type = items[position].type
        val size = when (type) {
            PreChatItem.Type.TITLE -> 10
            PreChatItem.Type.BUTTON -> 14
            else -> 18
        }
        return context.dp(size)
    }

    override fun getTopMargin(position: Int): Int {
        val type = items[position].type
        val top = when (type) {
            PreChatItem.Type.TITLE -> 10
            PreChatItem.Type.INPUT -> 10
            PreChatItem.Type.BUTTON -> 18
            PreChatItem.Type.DEPARTMENT_PICKER -> 10
            PreChatItem.Type.GDPR_CHECKBOX -> 10
        }
        return context.dp(top)
    }

    override fun getBottomMargin(position: Int): Int {
        val type = items[position].type
        // Only the title row gets space below it, 22dp, which separates it from the first field.
        val bottom = when (type) {
            PreChatItem.Type.TITLE -> 22
            else -> 0
        }
        return context.dp(bottom)
    }

    @Synchronized
    fun updateDepartmentLoading(loading: Boolean) {
        // This finds the first picker row; if the form has none, nothing is notified.
        val departmentItem = items.find { it.type == PreChatItem.Type.DEPARTMENT_PICKER } ?: return
        val index = items.indexOf(departmentItem).takeUnless { it == -1 } ?: return
        notifyItemChanged(index, Payload(loading = loading))
    }

    /**
     * Replaces every row, so positions from earlier calls no longer hold. An empty data list still
     * yields a title row and a button row.
     */
    fun setItems(data: List<PreChatItem>) {
        items.clear()

        //  add first title
        items += PreChatItem(PreChatItem.Type.TITLE)
        //  add fields
        items += data
        //  add button
        items += PreChatItem(PreChatItem.Type.BUTTON)
        //  notify all
        notifyDataSetChanged()
    }

    /**
     * notifyDataSetChanged rebinds the rows, but holders keep the theme they were created with.
     */
    fun setTheme(theme: HCTheme) {
        // Reset theme
        this.theme = theme

        // Reset UI
        notifyDataSetChanged()
    }

    fun updateGdprCheckbox() {
        // Only the first GDPR row is refreshed, and without one the call does nothing.
        val index = items.indexOfFirst { it.type == PreChatItem.Type.GDPR_CHECKBOX }.takeIf { it >= 0 } ?: return
        notifyItemChanged(index, Payload())
    }

    fun updateDepartment(departmentId: Int, departmentName: String) {
        val index = items.indexOfFirst { it.type == PreChatItem.Type.DEPARTMENT_PICKER }.takeIf { it >= 0 } ?: return
        // On the picker row, the payload branch above passes only the name on to the holder.
        notifyItemChanged(index, Payload(departmentId = departmentId, departmentName = departmentName))
    }

    interface Listener {
        fun onFormSubmitted()

        fun onFieldChanged(key: String, value: String?)

        fun onPickerClicked(fieldType: PreChatItem.FieldType?)

        fun onCheckboxChanged(item: PreChatItem, isChecked: Boolean)

        fun onLinkClicked(link: Link)
        fun onLinkOpened(link: Link)
    }

    /**
     * A field left at its default means no change to that aspect in the payload bind.
     */
    class Payload(
        private val departmentId: Int = -1,
        val departmentName: String? = null,
        val loading: Boolean? = null
    )
}
