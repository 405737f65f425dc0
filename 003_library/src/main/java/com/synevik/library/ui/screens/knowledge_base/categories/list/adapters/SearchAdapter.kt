/*
 * Shows knowledge-base search results in a RecyclerView as one count header row followed by one
 * card per result. setItems replaces the list and inserts a header marker at index 0, so the
 * header always sits at position 0 and the results follow it. getItemViewType picks the view type
 * by that position, and onBindViewHolder sends header rows to HeaderHolder and result rows to
 * Holder. As a MarginItemDecoration.Listener, the adapter also tells the decoration the bottom
 * margin for each row.
 */
package com.synevik.library.ui.screens.knowledge_base.categories.list.adapters

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.databinding.ItemHckbSearchItemBinding
import com.synevik.library.ui.models.knowledge_base.KbSearchItem
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.views.divider.MarginItemDecoration

internal class SearchAdapter(
    private val context: Context,
    private val isBrandingEnabled: Boolean,
    private val theme: HCTheme.CardTitleDescriptionTheme,
    private val listener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), MarginItemDecoration.Listener {

    companion object {
        private const val ITEM_TYPE_HEADER = 0
        private const val ITEM_TYPE_CATEGORY = 1
    }

    /**
     * After setItems, index 0 holds KbSearchItem.Header and the results fill indices 1..lastIndex;
     * before the first setItems call the list is empty and nothing is bound.
     */
    private val items = mutableListOf<KbSearchItem>()

    private val categoryMargin = context.resources.getDimensionPixelSize(R.dimen.hckb_category_margin)

    /**
     * The type depends only on the position, not on the item, so it is correct only while setItems
     * keeps the header at index 0.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> ITEM_TYPE_HEADER
            else -> ITEM_TYPE_CATEGORY
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LayoutInflater.from(parent.context).run {
            when (viewType) {
                ITEM_TYPE_CATEGORY -> Holder(inflate(R.layout.item_hckb_search_item, parent, false))
                else -> HeaderHolder(inflate(R.layout.item_hckb_search_header, parent, false))
            }
        }
    }

    override fun getItemCount() = items.size

    /**
     * With three results the list holds four entries, so the header shows lastIndex 3; with an
     * empty result list it shows 0.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            ITEM_TYPE_CATEGORY -> (holder as Holder).bind(items[position], theme, listener)
            // the header row itself is not counted as a result
            else -> (holder as HeaderHolder).bind(items.lastIndex, theme)
        }
    }

    /**
     * When branding is on, the last row (position itemCount - 1) gets 26dp of bottom space. Every
     * other row, and every row when branding is off, gets the category margin.
     */
    override fun getBottomMargin(position: Int) = if (isBrandingEnabled && position == itemCount - 1) {
        context.dpToPx(26)
    } else {
        categoryMargin
    }

    /**
     * The header is inserted after the data is copied, so it shifts every result down by one
     * position.
     */
    fun setItems(data: List<KbSearchItem>) {
        items.clear()
        items.addAll(data)
        items.add(0, KbSearchItem.Header)
        notifyDataSetChanged()
    }

    class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(size: Int, theme: HCTheme.CardTitleDescriptionTheme) {
            itemView.findViewById<TextView>(R.id.title).run {
                text = context.resources.getQuantityString(R.plurals.hckb_search_result, size, size)
                setTextColor(theme.titleColor)
            }
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = ItemHckbSearchItemBinding.bind(itemView)

        private fun setIcon(@DrawableRes iconRes: Int) = binding.run {
            icon.setImageResource(iconRes)
        }

        private fun handleClick(listener: Listener, item: KbSearchItem, view: View) {
            listener.onItemClick(item)
        }

        /**
         * The description view is hidden when the text is null or blank, so sections, which pass
         * no description, show only a title.
         */
        fun bindTexts(title: CharSequence, description: CharSequence? = null): AppCompatTextView = binding.run {
            this.title.apply {
                text = title
            }
            this.description.apply {
                text = description
                isVisible = !description.isNullOrBlank()
            }
        }

        fun bind(
            item: KbSearchItem,
            theme: HCTheme.CardTitleDescriptionTheme,
            listener: Listener
        ) {

            // The Header branch does nothing because header rows are created as HeaderHolder and
            // never reach this method.
            when (item) {
                is KbSearchItem.Category -> {
                    bindTexts(
                        item.category.title,
                        item.category.description
                    )
                    setIcon(R.drawable.ic_folder)
                }
                is KbSearchItem.Section -> {
                    bindTexts(
                        item.section.title
                    )
                    setIcon(R.drawable.ic_bookmark)
                }
                is KbSearchItem.Article -> {
                    bindTexts(
                        item.article.title,
                        item.article.description
                    )
                    setIcon(R.drawable.ic_drive_file)
                }
                is KbSearchItem.Header -> Unit
            }

            // Colours are set on every bind, so a recycled view never keeps old styling. The title
            // uses the accent colour, while the icon is tinted with the plain title colour through
            // SRC_IN.
            binding.run {
                title.setTextColor(theme.titleAccentColor)
                description.setTextColor(theme.descriptionColor)
                card.setCardBackgroundColor(theme.backgroundColor)
                icon.setColorFilter(PorterDuffColorFilter(theme.titleColor, PorterDuff.Mode.SRC_IN))
                // The click listener is replaced on each bind, so a recycled card reports the item
                // it currently shows.
                root.setOnClickListener { handleClick(listener, item, it) }
            }
        }
    }

    interface Listener {
        fun onItemClick(item: KbSearchItem)
    }
}
