/*
 * Shows a pre-chat form in a RecyclerView as one list: a title row, then the caller's fields with
 * duplicate keys dropped, then a button row. Each row's type value is its view type, and the view
 * type picks both the layout to inflate and the holder to create. Binding passes the shared theme
 * and the Listener on to the holders, so field edits and the continue tap reach the owner. The
 * list starts empty, so nothing shows until setData is called.
 */
package com.synevik.library.utils.views.pre_chat_form

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.synevik.library.R
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.utils.views.pre_chat_form.holders.ButtonHolder
import com.synevik.library.utils.views.pre_chat_form.holders.ItemHolder
import com.synevik.library.utils.views.pre_chat_form.holders.TitleHolder
import com.synevik.library.utils.views.pre_chat_form.models.PreChatItem

class PreChatFormAdapter(private val listener: Listener, private val theme: HCTheme) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * setData rebuilds this list in full. After any setData call, index 0 holds the title and the
     * last index holds the button.
     */
    private var data = mutableListOf<PreChatItem>()

    override fun getItemViewType(position: Int): Int = data[position].type.value

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (PreChatItem.Type.from(viewType)) {
            PreChatItem.Type.TITLE -> {
                val view = inflater.inflate(R.layout.layout_hc_pre_chat_welcome_message, parent, false)
                TitleHolder(view, theme)
            }

            PreChatItem.Type.ITEM -> {
                val view = inflater.inflate(R.layout.layout_hc_pre_chat_item, parent, false)
                ItemHolder(view, theme)
            }

            PreChatItem.Type.BUTTON -> {
                val view = inflater.inflate(R.layout.layout_hc_pre_chat_button, parent, false)
                ButtonHolder(view, theme)
            }
        }
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (PreChatItem.Type.from(holder.itemViewType)) {
            PreChatItem.Type.TITLE -> (holder as TitleHolder).bind()
            PreChatItem.Type.ITEM -> (holder as ItemHolder)
                    .bind(data[position], position == itemCount - 2, listener)
            PreChatItem.Type.BUTTON -> (holder as ButtonHolder).bind(listener)
        }
    }

    fun setData(data: List<PreChatItem>) {
        this.data.clear()
        this.data.add(PreChatItem(PreChatItem.Type.TITLE))
        // distinctBy keeps the first item for each key, so a later field that repeats a key never
        // appears.
        this.data.addAll(data.distinctBy { it.key })
        this.data.add(PreChatItem(PreChatItem.Type.BUTTON))
        // The whole list is rebound because every row can change, including the positions of the
        // title and the button.
        notifyDataSetChanged()
    }

    interface Listener {
        fun onContinueClick()
        fun onFieldChanged(key: String, value: String?)
    }
}
