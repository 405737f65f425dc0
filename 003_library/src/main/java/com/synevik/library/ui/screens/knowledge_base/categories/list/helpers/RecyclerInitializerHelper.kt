/*
 * Switches one RecyclerView between the categories adapter and the search adapter, swapping item
 * decorations along with it. Each mode is a Strategy built once at construction; its margin
 * decoration asks the matching adapter for row margins. showSearch and showCategories first call
 * applyStrategy, which removes the previous strategy's decorations before adding the new ones, and
 * then set the adapter. currentStrategy records the active mode so that isCategoriesShown can
 * report it.
 */
package com.synevik.library.ui.screens.knowledge_base.categories.list.helpers

import androidx.recyclerview.widget.RecyclerView

import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.ui.screens.knowledge_base.categories.list.adapters.CategoriesAdapter
import com.synevik.library.ui.screens.knowledge_base.categories.list.adapters.SearchAdapter
import com.synevik.library.utils.extensions.toDividerColor
import com.synevik.library.utils.views.divider.MarginItemDecoration

internal class RecyclerInitializerHelper(
    private val recycler: RecyclerView,
    private val theme: HCTheme.CardTitleDescriptionTheme,
    private val categoriesAdapter: CategoriesAdapter,
    private val searchAdapter: SearchAdapter
) {
    /**
     * Both strategies are created once and reused, so the decoration objects stay the same and can
     * later be removed by reference.
     */
    private val categoriesStrategy = createCategoriesStrategy()

    private val searchStrategy = createSearchStrategy()

    private var currentStrategy: Strategy? = null

    class Strategy(
        private val recycler: RecyclerView,
        private val theme: HCTheme.CardTitleDescriptionTheme,
        private val decoratorListener: MarginItemDecoration.Listener,
        val isDividerVisible: Boolean
    ) {
        private val dividerColor = theme.backgroundColor.toDividerColor()

        private val categoryMargin = recycler.context.resources.getDimensionPixelSize(R.dimen.hckb_category_margin)

        /**
         * The two flags are passed to MarginItemDecoration as given. Margins come from
         * decoratorListener, which is the adapter this strategy shows.
         */
        val decoration = MarginItemDecoration(decoratorListener, true, true)

        var extraDecoration: RecyclerView.ItemDecoration? = null
            private set

    }

    private fun createCategoriesStrategy() = Strategy(recycler, theme, categoriesAdapter, isDividerVisible = true)

    private fun createSearchStrategy() = Strategy(recycler, theme, searchAdapter, isDividerVisible = false)

    /**
     * Removing the previous decorations first keeps margins from stacking when the mode changes.
     * On the first call, currentStrategy is null and nothing is removed.
     */
    private fun applyStrategy(strategy: Strategy) = recycler.run {
        currentStrategy?.run {
            removeItemDecoration(decoration)
            extraDecoration?.let { removeItemDecoration(it) }
        }

        addItemDecoration(strategy.decoration)

        // The extra decoration is added only for strategies with visible dividers, which here
        // means only the categories strategy.
        if (strategy.isDividerVisible) {
            strategy.extraDecoration?.let { addItemDecoration(it) }
        }

        currentStrategy = strategy
    }

    /**
     * This compares against the stored categories strategy and returns false before the first call
     * to showSearch or showCategories.
     */
    fun isCategoriesShown() = currentStrategy == categoriesStrategy

    fun showSearch() {
        applyStrategy(searchStrategy)
        recycler.adapter = searchAdapter
    }

    fun showCategories() {
        applyStrategy(categoriesStrategy)
        recycler.adapter = categoriesAdapter
    }
}
