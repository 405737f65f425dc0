/*
 * Shows a knowledge-base screen whose single list switches between categories and search results,
 * backed by a Koin-injected view model. The view model's categories, searchResults and state
 * streams feed onCategoriesLoaded, onGotSearchResult and onStateChanged. These fill two lazily
 * built adapters and ask a RecyclerInitializerHelper to show one of them. Typing in the search
 * view runs a search for non-blank text and otherwise returns to categories through reload. Item
 * taps go to a Listener taken from the host activity or parent fragment. The binding and the
 * helper exist only between onCreateView and onDestroyView, so every view access must fall inside
 * that window.
 */
package com.synevik.library.ui.screens.knowledge_base.categories.list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.synevik.library.R
import com.synevik.library.base.BaseFragment
import com.synevik.library.databinding.FragmentHckbCategoriesBinding
import com.synevik.library.ui.models.knowledge_base.KbCategory
import com.synevik.library.ui.models.knowledge_base.KbSearchItem
import com.synevik.library.ui.models.knowledge_base.KbSection
import com.synevik.library.ui.screens.knowledge_base.base.KbFragmentListener
import com.synevik.library.ui.screens.knowledge_base.base.KbRefreshableFragment
import com.synevik.library.ui.screens.knowledge_base.categories.list.adapters.CategoriesAdapter
import com.synevik.library.ui.screens.knowledge_base.categories.list.adapters.SearchAdapter
import com.synevik.library.ui.screens.knowledge_base.categories.list.helpers.RecyclerInitializerHelper
import com.synevik.library.utils.extensions.AccessRestrictionException
import com.synevik.library.utils.extensions.PasswordRequiredException
import com.synevik.library.utils.extensions.addScrollProgressListener
import com.synevik.library.utils.extensions.contentColor
import com.synevik.library.utils.extensions.hideKeyboard
import com.synevik.library.utils.extensions.iconColorOn
import com.synevik.library.utils.extensions.withAlpha
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * refresh() from KbRefreshableFragment reloads at once only while categories are visible;
 * otherwise it defers through refreshPending.
 */
class HcKbCategoriesFragment : BaseFragment(),
    KbRefreshableFragment {
    /**
     * Callbacks the host implements; onAttach picks it up from the activity or the parent
     * fragment.
     */
    interface Listener : KbFragmentListener {
        fun onSectionClicked(section: KbSection)
        fun onCategoryClicked(category: KbCategory)
        fun onArticleClicked(articleId: Int)
    }

    private val viewModel: HcKbCategoriesViewModel by viewModel()
    /**
     * Set by refresh() while search results are shown and read by reload(), so leaving search
     * fetches categories again instead of reshowing the adapter's cached items.
     */
    private var refreshPending = false

    private var binding: FragmentHckbCategoriesBinding? = null
    /**
     * Throws NullPointerException if used before onCreateView or after onDestroyView.
     */
    private val bindingOrThrow: FragmentHckbCategoriesBinding
        get() = binding!!

    /**
     * Lazy vals cannot be reset, so both adapters and their items survive view recreation; only
     * the helper is rebuilt.
     */
    private val categoriesAdapter by lazy { createCategoriesAdapter() }
    private val searchAdapter by lazy { createSearchAdapter() }

    private var rvInitializerHelperInstance: RecyclerInitializerHelper? = null

    /**
     * Built on first access from the current binding's RecyclerView and cached; onDestroyView
     * clears the cache so a recreated view gets a helper bound to its new RecyclerView.
     */
    private val rvInitializerHelper: RecyclerInitializerHelper
        get() = rvInitializerHelperInstance ?: RecyclerInitializerHelper(
            recycler = bindingOrThrow.recyclerView,
            theme = themeController.createCardTitleDescriptionTheme(),
            categoriesAdapter = categoriesAdapter,
            searchAdapter = searchAdapter
        ).also { rvInitializerHelperInstance = it }

    private var listener: Listener? = null

    /**
     * Every non-loading state first removes the spinner or an old placeholder, so a new error or
     * content replaces it.
     */
    private fun onStateChanged(state: HcKbCategoriesViewState) {
        if (state !is HcKbCategoriesViewState.Loading) {
            bindingOrThrow.placeholder.hidePlaceholder()
        }

        // The two restriction exceptions go to the listener with distinct codes; any other error
        // shows a generic message, and remaining states change nothing here.
        when (state) {
            is HcKbCategoriesViewState.Error -> when (val e = state.e) {
                is PasswordRequiredException -> {
                    listener?.onContentRestricted(0)
                }
                is AccessRestrictionException -> {
                    listener?.onContentRestricted(1)
                }
                else -> {
                    bindingOrThrow.placeholder.showPlaceholderFromResources(
                        title = R.string.hckb_error_cant_open_article
                    )
                }
            }
            HcKbCategoriesViewState.Loading -> {
                bindingOrThrow.placeholder.showLoading(true)
            }
            else -> {}
        }
    }

    /**
     * If a refresh was requested during search, categories are fetched anew and arrive through the
     * observers; otherwise cached categories are reshown and any "no articles" placeholder left by
     * search is hidden.
     */
    private fun reload() {
        if (refreshPending) {
            viewModel.loadCategories()
        } else {
            rvInitializerHelper.showCategories()
            bindingOrThrow.placeholder.hidePlaceholder()
        }
        context?.let { it.hideKeyboard() }
    }

    private fun onCategoriesLoaded(data: List<KbCategory>) {
        with(bindingOrThrow) {
            categoriesAdapter.setItems(data)
            rvInitializerHelper.showCategories()
        }
    }

    /**
     * An empty result still replaces the adapter items and switches to search mode, so stale
     * results or categories don't show under the placeholder.
     */
    private fun onGotSearchResult(result: List<KbSearchItem>) {
        if (result.isEmpty()) {
            bindingOrThrow.placeholder.showPlaceholderFromResources(
                title = R.string.hckb_no_articles_title,
                subtitle = R.string.hckb_no_articles_subtitle,
                icon = R.drawable.ic_drive_file
            )
        }
        searchAdapter.setItems(result)
        rvInitializerHelper.showSearch()
    }

    /**
     * Search taps go through handleSearchItem, which hides the keyboard before navigating.
     */
    private fun createSearchAdapter(): SearchAdapter {
        return SearchAdapter(
            requireContext(),
            viewModel.getChatsConfig().isBrandingEnabled,
            themeController.createCardTitleDescriptionTheme(),
            object : SearchAdapter.Listener {
                override fun onItemClick(item: KbSearchItem) {
                    handleSearchItem(item)
                }
            }
        )
    }

    /**
     * Category taps go straight to the listener, with no keyboard handling.
     */
    private fun createCategoriesAdapter(): CategoriesAdapter {
        return CategoriesAdapter(
            requireContext(),
            viewModel.getChatsConfig().isBrandingEnabled,
            themeController.createCardTitleDescriptionTheme(),
            object : CategoriesAdapter.Listener {
                override fun onCategoryClick(item: KbCategory) {
                    listener?.onCategoryClicked(item)
                }
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentHckbCategoriesBinding.inflate(inflater, container, false)
        return bindingOrThrow.root
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they stop at onDestroyView and never touch a
     * null binding.
     */
    override fun onBindFlow() {
        viewModel.categories.observe(viewLifecycleOwner, ::onCategoriesLoaded)
        viewModel.searchResults.observe(viewLifecycleOwner, ::onGotSearchResult)
        viewModel.state.observe(viewLifecycleOwner, ::onStateChanged)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so coming back from the back stack refetches categories.
        viewModel.loadCategories()
    }

    /**
     * The activity is checked first and the parent fragment second, so a parent fragment wins when
     * both implement Listener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Listener) {
            listener = context
        }
        val parent = parentFragment
        if (parent is Listener) {
            listener = parentFragment as Listener
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped together with the binding because the helper holds the old RecyclerView.
        rvInitializerHelperInstance = null
        binding = null
    }

    override fun initViews() {
        val context = requireContext()
        // Reads the argument stored by newInstance; a missing argument gives an empty title.
        val title = arguments?.getString("title") ?: ""
        listener?.setTitle(title)
        listener?.setScreenType(2)

        bindingOrThrow.recyclerView.also { rv ->
            rv.layoutManager = LinearLayoutManager(context)
            rv.setHasFixedSize(true)
            rv.setOnTouchListener { _, _ ->
                // hide the keyboard when the list is touched
                requireContext().hideKeyboard()
                // Returning false leaves the touch unconsumed, so scrolling and item clicks still
                // work.
                false
            }
            rv.addScrollProgressListener { listener?.onScrollOffsetChanged(it) }
        }

        bindingOrThrow.searchView.also { sv ->
            sv.setIconLeft(null)

            // Runs on each text change; whitespace-only text counts as blank and goes back to
            // categories.
            sv.afterTextChangedListener = { query ->
                if (query.isNotBlank()) {
                    viewModel.search(query)
                } else {
                    reload()
                }
            }

            // Only the Done action is consumed; other actions return false for default handling.
            sv.editorActionListener = TextView.OnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    context.hideKeyboard()
                    true
                } else {
                    false
                }
            }
            sv.onInputClickListener = { }
            sv.onFocusChangedListener = { }
            // Clearing the query by icon also returns to the categories view.
            sv.onClearIconClick = { reload() }

            sv.attachWithRecyclerView(bindingOrThrow.recyclerView)
        }
    }

    override fun refresh() {
        // Loading while search is visible would fill categories off screen; the reload is deferred
        // until reload() runs.
        if (rvInitializerHelper.isCategoriesShown()) {
            viewModel.loadCategories()
        } else {
            refreshPending = true
        }
    }

    override fun applyTheme() {
        val theme = themeController.theme
        // Text and hint colours come from the message-area background so they contrast with it.
        val messageAreaBackgroundColor = themeController.getColor("messageArea.backgroundColor")
        val inputContentColor = messageAreaBackgroundColor.contentColor()
        val inputIconColor = theme.messageArea.backgroundColor.iconColorOn()

        val chatAreaBackgroundColor = theme.chatArea.backgroundColor
        // A custom main colour gets a fixed input background; otherwise the input matches the
        // toolbar.
        val inputBackgroundColor = if (themeController.isCustomMainColor) {
            // white
            -1
        } else {
            theme.toolbarArea.backgroundColor
        }

        bindingOrThrow.also {
            it.rootContainer.setBackgroundColor(chatAreaBackgroundColor)
            it.placeholder.onThemeChanged(themeController)

            it.searchView.setIconTint(inputIconColor)
            it.searchView.setIconClearTint(inputIconColor)
            it.searchView.setTextColor(inputContentColor)
            // The hint uses the text colour at 60% alpha.
            it.searchView.setHintColor(inputContentColor.withAlpha(0.6f))
            it.searchView.setInputBackgroundColor(inputBackgroundColor)
        }
    }

    private fun handleSearchItem(searchItem: KbSearchItem) {
        context?.also { it.hideKeyboard() }
        // Focus is cleared so the search field doesn't keep the keyboard up after navigation.
        bindingOrThrow.searchView.clearFocus()

        // Header rows are not navigable, so their taps are ignored.
        when (searchItem) {
            is KbSearchItem.Article -> listener?.onArticleClicked(searchItem.article.id)
            is KbSearchItem.Category -> listener?.onCategoryClicked(searchItem.category)
            is KbSearchItem.Section -> listener?.onSectionClicked(searchItem.section)
            is KbSearchItem.Header -> Unit
        }
    }

    companion object {
        /**
         * Stores the title under the "title" key that initViews reads.
         */
        fun newInstance(title: String) = HcKbCategoriesFragment().apply {
            arguments = bundleOf("title" to title)
        }

    }
}
