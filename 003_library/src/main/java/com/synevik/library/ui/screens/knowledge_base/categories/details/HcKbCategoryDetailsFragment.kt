/*
 * Shows the blocks of one knowledge-base category in a RecyclerView, loading them through a
 * Koin-provided view model by the category id stored in the arguments. newInstance packs the
 * category id, section id and title into the arguments; onViewCreated and refresh both request the
 * load, and the observers registered in onBindFlow push the loaded blocks and view states into the
 * list and the placeholder. Article clicks, scroll offset, title, screen type and content
 * restrictions go to a Listener taken from the host context or the parent fragment. The binding
 * exists only between onCreateView and onDestroyView.
 */
package com.synevik.library.ui.screens.knowledge_base.categories.details

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.synevik.library.R
import com.synevik.library.base.BaseFragment
import com.synevik.library.databinding.FragmentHckbCategoryBinding
import com.synevik.library.ui.models.knowledge_base.CategoryDetailBlock
import com.synevik.library.ui.screens.knowledge_base.base.KbFragmentListener
import com.synevik.library.ui.screens.knowledge_base.base.KbRefreshableFragment
import com.synevik.library.ui.screens.knowledge_base.categories.details.adapters.CategoriesDetailsAdapter
import com.synevik.library.utils.extensions.AccessRestrictionException
import com.synevik.library.utils.extensions.PasswordRequiredException
import com.synevik.library.utils.extensions.addDividers
import com.synevik.library.utils.extensions.addScrollProgressListener
import com.synevik.library.utils.views.divider.MarginItemDecoration
import org.koin.androidx.viewmodel.ext.android.viewModel

internal class HcKbCategoryDetailsFragment : BaseFragment(), KbRefreshableFragment {

    companion object {
        private const val KEY_CATEGORY_ID = "category_id"
        private const val KEY_SECTION_ID = "section_id"
        private const val KEY_CATEGORY_TITLE = "category_title"

        fun newInstance(categoryId: Int, sectionId: Int, categoryTitle: String): HcKbCategoryDetailsFragment {
            return HcKbCategoryDetailsFragment().apply {
                arguments = bundleOf(
                    KEY_CATEGORY_ID to categoryId,
                    KEY_SECTION_ID to sectionId,
                    KEY_CATEGORY_TITLE to categoryTitle
                )
            }
        }
    }

    /**
     * Created lazily by Koin on first access.
     */
    private val viewModel: HcKbCategoryDetailsViewModel by viewModel()

    private var binding: FragmentHckbCategoryBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so it is only safe while the view
     * exists.
     */
    private val vb: FragmentHckbCategoryBinding
        get() = binding!!

    /**
     * Stays -1 when no section id was passed, and onCategoryLoaded scrolls only for positive ids.
     */
    private var sectionId = -1

    private var listener: Listener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The safe cast keeps the default -1 when the argument is absent or is not an Int.
        sectionId = (arguments?.get(KEY_SECTION_ID) as? Int) ?: sectionId
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentHckbCategoryBinding.inflate(inflater, container, false)

        return vb.root
    }

    override fun onBindFlow() {

        viewModel.getBlocksLiveData().observe(viewLifecycleOwner) { data ->
            onCategoryLoaded(data)
        }

        viewModel.getStateLiveData().observe(viewLifecycleOwner) { state ->
            onStateChanged(state)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadCategory()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is Listener) {
            listener = context
        }

        // Checked after the context, so a parent fragment that implements Listener takes
        // precedence over the activity.
        if (parentFragment is Listener) {
            listener = parentFragment as Listener
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that callbacks arriving after detach reach no stale host.
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the fragment does not keep the destroyed view hierarchy, after which any vb
        // access throws.
        binding = null
    }

    override fun initViews() {
        val context = requireContext()
        val theme = themeController().theme
        with(vb.categoryData) {
            setHasFixedSize(true)

            layoutManager = LinearLayoutManager(context)

            val categoriesDetailsAdapter = CategoriesDetailsAdapter(
                context,
                viewModel.getChatsConfig().isBrandingEnabled,
                themeController().createCardTitleDescriptionTheme(),
                object : CategoriesDetailsAdapter.Listener {
                    override fun onArticleClick(item: CategoryDetailBlock) {
                        listener?.onArticleClick(item.articleId)
                    }
                }
            )
            adapter = categoriesDetailsAdapter

            // Used only as the start and end inset of the dividers below.
            val margin =
                context.resources.getDimensionPixelSize(R.dimen.hckb_category_margin)

            addItemDecoration(MarginItemDecoration(categoriesDetailsAdapter, true, true))

            addScrollProgressListener { offset ->
                listener?.onScrollOffsetChanged(offset)
            }

            addDividers(
                marginStart = margin,
                marginEnd = margin,
                color = Color.parseColor("#dcdcdc"),
                adapter = categoriesDetailsAdapter
            )
        }


        vb.rootContainer.setBackgroundColor(theme.chatArea.backgroundColor)
        // Falls back to an empty title when no title argument was given.
        listener?.setTitle(arguments?.getString(KEY_CATEGORY_TITLE) ?: "")
        listener?.setScreenType(2)
    }

    override fun updatePlaceholder() {
        vb.placeholder.onThemeChanged(themeController())
    }

    override fun refresh() {
        loadCategory()
    }

    private fun loadCategory() {
        // A missing id is sent to the view model as -1 rather than skipping the load.
        val id = (arguments?.get(KEY_CATEGORY_ID) as? Int) ?: -1
        viewModel.loadCategoryDetails(id)
    }

    private fun onStateChanged(state: HcKbCategoryDetailsViewState) {
        // Every state except Loading hides the placeholder first, so an Error can then show its
        // own retry placeholder on a clean view.
        if (state !is HcKbCategoryDetailsViewState.Loading) {
            vb.placeholder.hidePlaceholder()
        }

        when (state) {
            HcKbCategoryDetailsViewState.Loading -> {
                vb.placeholder.setProgress(true)
            }
            is HcKbCategoryDetailsViewState.Error -> {
                // 0 - password required, 1 - access restricted
                when (state.exception) {
                    is PasswordRequiredException -> {
                        listener?.onContentRestricted(0)
                    }
                    is AccessRestrictionException -> {
                        listener?.onContentRestricted(1)
                    }
                    else -> {
                        // Any other exception shows a retry placeholder with the generic error
                        // text.
                        vb.placeholder.showRetryPlaceholder(R.string.hc_error_handler_unknown)
                    }
                }
            }
            else -> {
            }
        }
    }

    private fun onCategoryLoaded(data: List<CategoryDetailBlock>) {
        // Assumes initViews already installed a CategoriesDetailsAdapter; any other adapter makes
        // this cast throw.
        val categoriesAdapter = vb.categoryData.adapter as CategoriesDetailsAdapter

        categoriesAdapter.setData(data.toMutableList())

        // For example, sectionId 5 makes the list jump to whatever position the adapter reports
        // for section 5, while the default -1 leaves the scroll position unchanged.
        if (sectionId > 0) {
            val sectionPosition = categoriesAdapter.findSectionPosition(sectionId)
            vb.categoryData.scrollToPosition(sectionPosition)
        }
    }

    /**
     * Hosts must implement this to receive article clicks, in addition to the title, screen type,
     * scroll and restriction callbacks that come from KbFragmentListener.
     */
    interface Listener : KbFragmentListener {
        fun onArticleClick(articleId: Int)
    }
}
