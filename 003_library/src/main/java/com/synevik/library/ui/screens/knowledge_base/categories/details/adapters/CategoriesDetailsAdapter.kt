/*
 * Shows a category's detail list in a RecyclerView: a category header, then sections, each a
 * header, its visible articles and a footer that toggles that section's hidden articles. setData
 * splits the incoming blocks into the visible row list and per-section stores of hidden rows. A
 * footer click goes through the inner listener, which splices the stored rows in before the footer
 * or removes them again, then refreshes the footer label with a Payload. The expanded-state map
 * feeds both the full bind and the payload bind. The adapter also tells its margin and inset item
 * decorations where to draw and how far to inset each row.
 */
package com.synevik.library.ui.screens.knowledge_base.categories.details.adapters

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.databinding.ItemHckbArticleBinding
import com.synevik.library.databinding.ItemHckbCategoryHeaderBinding
import com.synevik.library.databinding.ItemHckbCategorySectionFooterBinding
import com.synevik.library.databinding.ItemHckbCategorySectionHeaderBinding
import com.synevik.library.ui.models.knowledge_base.CategoryDetailBlock
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.views.divider.InsetItemDecoration
import com.synevik.library.utils.views.divider.MarginItemDecoration
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView

// View types: 0 - category header, 1 - section header, 2 - article, 3 - section footer
internal class CategoriesDetailsAdapter(
    private val context: Context,
    private val isBrandingEnabled: Boolean,
    private val theme: HCTheme.CardTitleDescriptionTheme,
    private val listener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    MarginItemDecoration.Listener,
    InsetItemDecoration.Listener {
    /**
     * Reports article taps to the host. Section header holders receive it too, but only
     * ArticleHolder sets a click on it.
     */
    interface Listener {
        fun onArticleClick(item: CategoryDetailBlock)
    }

    /**
     * Partial-update marker for a footer row: it carries the section's parentId and the article
     * count for the collapsed label.
     */
    class Payload(private val parentId: Int, private val articlesCount: Int) {
        fun getParentId(): Int = parentId
        fun getArticlesCount(): Int = articlesCount
    }

    /**
     * Built once, and the same instance goes to every footer bind.
     */
    private val innerListener = getInnerListener()

    /**
     * Rows currently shown. Positions passed to notify calls and decoration callbacks index into
     * this list.
     */
    private val items = mutableListOf<CategoryDetailBlock>()
    /**
     * Hidden rows stored per parentId, filled by groupItems and read on each expand or collapse.
     */
    private val sectionItems: MutableMap<Int, List<CategoryDetailBlock>> = mutableMapOf()
    /**
     * parentId to the footer position recorded at expansion, or -1 when collapsed. Only the sign
     * is read; a missing key counts as collapsed.
     */
    private val expandedSectionPositions: MutableMap<Int, Int> = mutableMapOf()

    /**
     * Pixel size shared by the inset callbacks, read once at construction.
     */
    private val categoryMargin: Int =
        context.resources.getDimensionPixelSize(R.dimen.hckb_category_margin)

    private fun getInnerListener() = object : InnerListener {
        // position is the footer's adapter position at the moment of the click, and item is the
        // footer block.
        override fun onSectionToggled(position: Int, item: CategoryDetailBlock) {
            // The state is read before the map is updated, so this branch decides the toggle
            // direction.
            val isExpanded = isSectionExpanded(item.parentId)
            val payload = Payload(item.parentId, item.articlesCount)

            // The map is written after the notify calls. The payload rebind runs on a later layout
            // pass, so it sees the new state.
            if (isExpanded) {
                hideHidden(parentId = item.parentId, payload)
                expandedSectionPositions[item.parentId] = -1
            } else {
                expandSection(position, item.parentId, payload)
                expandedSectionPositions[item.parentId] = position
            }
        }
    }

    /**
     * Only a recorded position of zero or more counts as expanded.
     */
    private fun isSectionExpanded(parentId: Int): Boolean {
        return (expandedSectionPositions[parentId] ?: -1) >= 0
    }

    // Hidden items are kept aside per section until the section gets expanded
    private fun groupItems(data: MutableList<CategoryDetailBlock>) {
        // currentParent and subItems describe the run of hidden rows being gathered. A run takes
        // the parentId of its first hidden item.
        var currentParent = -1
        var subItems = mutableListOf<CategoryDetailBlock>()
        var isSectionOpened = false
        data.forEach { item ->
            if (!item.isHidden) {
                // A visible row closes the open run and files it under its parentId as collapsed.
                // A run still open when the data ends is not stored.
                if (isSectionOpened) {
                    isSectionOpened = false
                    sectionItems[currentParent] = subItems
                    expandedSectionPositions[currentParent] = -1
                    currentParent = -1
                }
                items.add(item)

                return@forEach
            }

            // The first hidden item after a visible one starts a new run. Later hidden items join
            // it whatever their parentId is.
            if (!isSectionOpened) {
                isSectionOpened = true
                currentParent = item.parentId
                subItems = mutableListOf()
            }
            subItems.add(item)
        }
        // Every row is rebuilt, so a full change notification is used rather than ranged ones.
        notifyDataSetChanged()
    }

    /**
     * Nothing happens if no rows were stored for parentId.
     */
    private fun expandSection(position: Int, parentId: Int, payload: Payload) {
        val subItems = sectionItems[parentId] ?: return
        val itemsCount = subItems.size
        // Inserting at the footer's own position puts the rows above it. Example: footer at 5 with
        // 3 stored rows, so rows go to 5, 6 and 7, and the footer moves to 8, which is position +
        // itemsCount.
        items.addAll(position, subItems)

        notifyItemRangeInserted(position, itemsCount)
        notifyItemChanged(position + itemsCount, payload)
    }

    /**
     * Collapsing looks up where the hidden block currently starts in the list. Removing that
     * many rows from there puts the footer back at that position, so the payload goes to the same
     * index.
     */
    private fun hideHidden(parentId: Int, payload: Payload) {
        val subItems = sectionItems[parentId] ?: return
        // Only the first matching hidden row is located. The removal below assumes the rows for
        // this section sit next to each other.
        val parentPosition = items.indexOfFirst { it.parentId == parentId && it.isHidden }
            .takeIf { it >= 0 } ?: return
        // The list is matched by parentId and the hidden flag, while the notified count comes from
        // the stored list size.
        items.removeAll { it.parentId == parentId && it.isHidden }
        notifyItemRangeRemoved(parentPosition, subItems.size)

        notifyItemChanged(parentPosition, payload)
    }

    /**
     * The type number picks the layout in onCreateViewHolder and the inset and decoration rules
     * below.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    /**
     * Any type outside 0, 1 and 3 falls through to an article row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            0 -> {
                val view = inflater.inflate(R.layout.item_hckb_category_header, parent, false)
                HeaderHolder(view)
            }
            1 -> {
                val view =
                    inflater.inflate(R.layout.item_hckb_category_section_header, parent, false)
                HeaderSectionHolder(view)
            }
            3 -> {
                val view =
                    inflater.inflate(R.layout.item_hckb_category_section_footer, parent, false)
                FooterHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.item_hckb_article, parent, false)
                ArticleHolder(view)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Only the visible list is cleared here. Stored hidden rows and expansion states for parentIds
     * missing from the new data stay in the maps.
     */
    fun setData(data: MutableList<CategoryDetailBlock>) {
        this.items.clear()
        groupItems(data)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is HeaderHolder -> {
                holder.bind(item, theme)
            }
            is HeaderSectionHolder -> {
                holder.bind(item, theme, listener)
            }
            is FooterHolder -> {
                holder.bind(
                    item,
                    theme,
                    isSectionExpanded = isSectionExpanded(item.parentId),
                    innerListener = innerListener
                )
            }
            is ArticleHolder -> {
                holder.bind(item, theme, listener)
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // The base implementation calls the two-argument onBindViewHolder, so the full bind always
        // runs first and the payload step only rewrites the footer label.
        super.onBindViewHolder(holder, position, payloads)

        if (payloads.isEmpty()) return

        when (holder) {
            is FooterHolder -> {
                // The first Payload is used, and any other payload objects are ignored.
                val payload =
                    payloads.firstOrNull { it is Payload } as? Payload ?: return

                // The label follows the map as it is when the bind runs, not the state at the time
                // the payload was sent.
                if (isSectionExpanded(payload.getParentId())) {
                    holder.showHideLabel()
                } else {
                    holder.showArticlesCount(payload.getArticlesCount())
                }
            }
        }
    }

    /**
     * Left inset used by the decoration: section headers always get categoryMargin, and articles
     * get it only when they open a section. Other types and out-of-range positions get 0.
     */
    override fun getLeftInset(position: Int): Int {
        return when (items.getOrNull(position)?.type) {
            0 -> 0
            1 -> categoryMargin
            3 -> 0
            2 -> {
                // type 2 was already matched through getOrNull, so this direct index is in range.
                if (items[position].isFirst) categoryMargin else 0
            }
            else -> 0
        }
    }

    /**
     * Footers get categoryMargin, the last row gets 14dp when branding is on, and every other row
     * gets 1dp.
     */
    override fun getRightInset(position: Int): Int {
        return when {
            items.getOrNull(position)?.type == 3 -> {
                categoryMargin
            }
            // itemCount is items.size, so this matches only the final row.
            isBrandingEnabled && position == itemCount - 1 -> {
                context.dpToPx(14)
            }
            else -> {
                context.dpToPx(1)
            }
        }
    }

    /**
     * Section headers are always decorated and articles only when not last. All other types, and
     * positions outside the list, are not.
     */
    override fun shouldDecorate(position: Int): Boolean {
        val item = items.getOrNull(position) ?: return false

        return when (item.type) {
            1 -> {
                true
            }
            2 -> {
                !item.isLast
            }
            else -> {
                false
            }
        }
    }

    /**
     * Returns -1 when no section header carries sectionId.
     */
    fun findSectionPosition(sectionId: Int): Int {
        return items.indexOfFirst {
            it.type == 1 && it.id == sectionId
        }
    }

    /**
     * Category header row: a title, plus a description shown only when it has text.
     */
    class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ItemHckbCategoryHeaderBinding.bind(itemView)

        fun bind(item: CategoryDetailBlock, theme: HCTheme.CardTitleDescriptionTheme) {
            binding.title.apply {
                text = item.title
                setTextColor(theme.titleColor)
            }

            binding.description.apply {
                text = item.description
                // A null or blank description is hidden, so it takes no space.
                isVisible = !item.description.isNullOrBlank()
                setTextColor(theme.descriptionColor)
            }
        }
    }

    class HeaderSectionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ItemHckbCategorySectionHeaderBinding.bind(itemView)

        fun bind(
            item: CategoryDetailBlock,
            theme: HCTheme.CardTitleDescriptionTheme,
            listener: Listener
        ) {
            binding.sectionTitle.apply {
                text = item.title
                setTextColor(theme.titleColor)
            }

            // SRC_IN recolors the indicator background's own shape with the accent color.
            val indicatorIcon = binding.sectionIndicator.background
            val indicatorColor = PorterDuffColorFilter(theme.titleAccentColor, PorterDuff.Mode.SRC_IN)
            indicatorIcon.colorFilter = indicatorColor

            binding.sectionCard.apply {
                setCardBackgroundColor(theme.backgroundColor)
                applyTopStyle()
            }
        }
    }

    /**
     * Footer row whose label switches between a hide prompt and an article count.
     */
    class FooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ItemHckbCategorySectionFooterBinding.bind(itemView)

        fun bind(
            item: CategoryDetailBlock,
            theme: HCTheme.CardTitleDescriptionTheme,
            isSectionExpanded: Boolean,
            innerListener: InnerListener
        ) {
            binding.footerCard.apply {
                setCardBackgroundColor(theme.backgroundColor)
                applyBottomStyle()
            }

            binding.footerTitle.apply {
                setTextColor(theme.descriptionColor)
            }

            // The label is set from the state passed in by the full bind; payload binds call the
            // same two methods directly.
            if (isSectionExpanded) {
                showHideLabel()
            } else {
                showArticlesCount(item.articlesCount)
            }

            // adapterPosition is read when the click happens, so it reflects any rows inserted
            // above since the bind.
            binding.root.setOnClickListener {
                innerListener.onSectionToggled(adapterPosition, item)
            }
        }

        /**
         * Label shown while the section is expanded.
         */
        fun showHideLabel() {
            binding.footerTitle.text = binding.root.context.getString(R.string.hckb_hide_articles)
        }

        /**
         * The count picks the plural form and also fills the format argument.
         */
        fun showArticlesCount(articlesCount: Int) {
            binding.footerTitle.text = binding.root.context.resources.getQuantityString(
                R.plurals.hckb_see_all_articles_count,
                articlesCount,
                articlesCount
            )
        }
    }

    /**
     * Article row drawn as one slice of a section card. Its shape, corners and margins come from
     * the isFirst and isLast flags.
     */
    class ArticleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ItemHckbArticleBinding.bind(itemView)

        fun bind(item: CategoryDetailBlock, theme: HCTheme.CardTitleDescriptionTheme, listener: Listener) {
            binding.title.apply {
                text = item.title
                setTextColor(theme.titleAccentColor)
            }

            binding.description.apply {
                text = item.description
                isVisible = !item.description.isNullOrBlank()
                setTextColor(theme.descriptionColor)
            }

            binding.card.apply {
                // A first article takes the top style; every other article takes the middle style,
                // including the last one.
                when (item.isFirst) {
                    true -> applyTopStyle()
                    else -> applyMiddleStyle()
                }
                setCardBackgroundColor(theme.backgroundColor)
                applyMargins(item)

                // Both top corners are rounded only for the first article and both bottom corners
                // only for the last. One article that is both gets all four.
                val hasVisualTopSide = item.isFirst
                val hasVisualBottomSide = item.isLast

                applyCorners(
                    hasVisualTopSide,
                    hasVisualTopSide,
                    hasVisualBottomSide,
                    hasVisualBottomSide
                )
            }

            binding.root.setOnClickListener {
                listener.onArticleClick(item)
            }
        }

        /**
         * Side margins are always set, and top and bottom margins only at a section's edges. The
         * card's layoutParams must be MarginLayoutParams, or the cast throws.
         */
        private fun HcOptRoundCardView.applyMargins(item: CategoryDetailBlock) {
            val sideMargin = context.resources.getDimensionPixelSize(R.dimen.hckb_category_margin)
            val topMargin = if (item.isFirst) sideMargin else 0
            val bottomMargin = if (item.isLast) sideMargin else 0

            (layoutParams as ViewGroup.MarginLayoutParams)
                .setMargins(sideMargin, topMargin, sideMargin, bottomMargin)
        }
    }

    /**
     * Internal channel from footer holders back to the adapter's toggle logic.
     */
    interface InnerListener {
        fun onSectionToggled(position: Int, item: CategoryDetailBlock)
    }
}
