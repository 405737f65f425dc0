/*
 * Shows knowledge-base categories as themed cards in a RecyclerView and reports taps through
 * Listener. setItems replaces the whole list and redraws every row. onBindViewHolder passes each
 * category, the shared theme and the listener to Holder.bind, which styles the card and fills the
 * title and description. As a MarginItemDecoration.Listener it also supplies each row's bottom
 * margin: a dimension resource, or a larger value for the last row.
 */
package com.synevik.library.ui.screens.knowledge_base.categories.list.adapters

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.databinding.ItemHckbCategoryBinding
import com.synevik.library.ui.models.knowledge_base.KbCategory
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.views.divider.MarginItemDecoration
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView

internal class CategoriesAdapter(
    private val context: Context,
    private val isBrandingEnabled: Boolean,
    private val theme: HCTheme.CardTitleDescriptionTheme,
    private val listener: Listener,
) : RecyclerView.Adapter<CategoriesAdapter.Holder>(), MarginItemDecoration.Listener {

    /**
     * Read once in pixels at construction and used as every row's bottom margin except the
     * enlarged last one.
     */
    private val itemMargin =
        context.resources.getDimensionPixelSize(R.dimen.hckb_category_items_margin)

    /**
     * Adapter-owned list; setItems copies the elements in, so later changes to the caller's list
     * are not seen here.
     */
    private val items = mutableListOf<KbCategory>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.item_hckb_category, parent, false
        )
    )

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(items[position], theme, listener)
    }

    // The last item gets a larger margin while branding is shown
    override fun getBottomMargin(position: Int): Int = if (isBrandingEnabled && position == itemCount - 1) {
        // With five items and branding on, only position 4 gets 28 dp via dpToPx; positions 0 to 3
        // get itemMargin.
        context.dpToPx(28)
    } else {
        itemMargin
    }

    fun setItems(data: List<KbCategory>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = ItemHckbCategoryBinding.bind(itemView)

        /**
         * Sets 2 dp on all four sides of the card and returns the card so bind can chain
         * applyStyle.
         */
        private fun applyCardMargins(): HcOptRoundCardView =
            binding.card.apply {
                val margin = itemView.context.dpToPx(2)
                // The cast throws ClassCastException if the card's parent does not supply
                // MarginLayoutParams.
                val lp = layoutParams as ViewGroup.MarginLayoutParams
                lp.setMargins(margin, margin, margin, margin)
            }

        fun bind(
            item: KbCategory,
            theme: HCTheme.CardTitleDescriptionTheme,
            listener: Listener,
        ) {
            applyCardMargins().applyStyle()

            // SRC_IN keeps the indicator drawable's shape and fills it with the accent colour.
            binding.indicator
                .background
                .colorFilter = PorterDuffColorFilter(theme.titleAccentColor, PorterDuff.Mode.SRC_IN)

            binding.title.apply {
                text = item.title
                setTextColor(theme.titleAccentColor)
            }

            binding.description.apply {
                text = item.description
                // The description is hidden when it is null, empty or only whitespace.
                visibility = if (item.description.isNullOrBlank()) View.GONE else View.VISIBLE
                setTextColor(theme.descriptionColor)
            }

            binding.card.setCardBackgroundColor(theme.backgroundColor)
            // The click listener is set on every bind, so a recycled row reports the category
            // currently bound to it.
            binding.root.setOnClickListener { listener.onCategoryClick(item) }
        }
    }

    interface Listener {
        fun onCategoryClick(item: KbCategory)
    }

    class Theme
}
