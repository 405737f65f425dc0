/*
 * Hosts the knowledge-base screens in a child fragment container and drives them from the
 * arguments set by the companion factories. On each view creation it asks HcKbBaseViewModel for
 * the config and reacts to the states it publishes. Once the config has loaded, it opens the
 * categories list, an article by id, or an article resolved from a URL through HcUrlWrapper. Child
 * screens call back through the listener interfaces, and each navigation adds a child into
 * fragment_container and then calls update(). The toolbar title and menu group are remembered per
 * child tag so that popping the back stack can restore them.
 */
package com.synevik.library.ui.screens.knowledge_base.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.core.view.isVisible

import com.synevik.library.R
import com.synevik.library.base.BaseFragment
import com.synevik.library.databinding.FragmentHcBaseArticleDataBinding
import com.synevik.library.ui.models.knowledge_base.KbCategory
import com.synevik.library.ui.models.knowledge_base.KbSection
import com.synevik.library.ui.models.knowledge_base.hasTranslations
import com.synevik.library.ui.screens.knowledge_base.article.HcKbArticleFragment
import com.synevik.library.ui.screens.knowledge_base.categories.details.HcKbCategoryDetailsFragment
import com.synevik.library.ui.screens.knowledge_base.categories.list.HcKbCategoriesFragment
import com.synevik.library.ui.screens.knowledge_base.restrictions.HcKbAuthenticationFragment
import com.synevik.library.ui.screens.url.HcUrlWrapper
import com.synevik.library.utils.constants.isValidId
import com.synevik.library.utils.extensions.AccessRestrictionException
import com.synevik.library.utils.extensions.PasswordRequiredException
import com.synevik.library.utils.extensions.addFragment
import com.synevik.library.utils.extensions.findFragment
import com.synevik.library.utils.extensions.getPrimaryIconColor
import com.synevik.library.utils.extensions.createLocaleDrawable
import com.synevik.library.utils.extensions.dp
import com.synevik.library.utils.extensions.openPoweredByLink
import com.synevik.library.utils.extensions.openUrl
import com.synevik.library.utils.extensions.removeAllFragments
import com.synevik.library.utils.locale_picker.KbLocalePickerDialog
import com.synevik.library.utils.views.toolbar.simple.HcToolbarMenuItem
import com.synevik.library.utils.views.toolbar.simple.HcToolbarSimple

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

internal class HcKbBaseFragment : BaseFragment(),
    HcKbArticleFragment.Listener,
    HcKbCategoriesFragment.Listener,
    HcKbCategoryDetailsFragment.Listener,
    HcKbAuthenticationFragment.Listener {

    interface Listener : BaseFragment.Listener {
        fun onArticlePicked(articleId: Int) {}
    }

    companion object {
        const val TAG = "HcKbBaseArticleFragment"
        const val PREVIEW_TAG = "HcKbBaseArticlePreviewFragment"

        const val TYPE = "type"
        const val ARTICLE_ID = "article_id"
        const val ARTICLE_URL = "article_url"
        const val ARTICLE_NAME = "article_name"
        const val PICKER_MODE = "picker_mode"
        const val HOME_BUTTON_VISIBLE = "home_button_visible"
        const val FORCE_APPLY_LOCALE_FROM_URL = "force_apply_locale_from_url"

        const val TYPE_PREVIEW = "type_preview"
        const val TYPE_CATEGORIES = "type_categories"

        private const val TOOLBAR_MENU_LOCALE = 500
        const val TOOLBAR_MENU_GROUP_CLOSE = 1
        const val TOOLBAR_MENU_GROUP_LOCALE_CLOSE = 2
        const val TOOLBAR_MENU_GROUP_LOCALE_SHARE_CLOSE = 3


        /**
         * Picker mode also shows the home button, since HOME_BUTTON_VISIBLE is set to isPicker. No
         * URL is stored, so init takes the article-id branch when that id passes isValidId.
         */
        fun preview(articleId: Int, articleName: String? = null, isPicker: Boolean = false): HcKbBaseFragment {
            return HcKbBaseFragment().apply {
                arguments = bundleOf(
                    ARTICLE_ID to articleId,
                    ARTICLE_NAME to articleName,
                    TYPE to TYPE_PREVIEW,
                    PICKER_MODE to isPicker,
                    HOME_BUTTON_VISIBLE to isPicker,
                )
            }
        }

        /**
         * No ARTICLE_ID is stored, so init reads the default -1. With isCategoriesEnabled true,
         * init opens the categories list first and then puts the article resolved from the URL on
         * top of it.
         */
        fun preview(
            articleUrl: String,
            articleName: String? = null,
            isCategoriesEnabled: Boolean = false,
            isHomeButtonVisible: Boolean = false,
            forceApplyLocaleFromUrl: Boolean = false
        ): HcKbBaseFragment {
            return HcKbBaseFragment().apply {
                arguments = bundleOf(
                    ARTICLE_URL to articleUrl,
                    ARTICLE_NAME to articleName,
                    TYPE to if (isCategoriesEnabled) TYPE_CATEGORIES else TYPE_PREVIEW,
                    HOME_BUTTON_VISIBLE to isHomeButtonVisible,
                    FORCE_APPLY_LOCALE_FROM_URL to forceApplyLocaleFromUrl
                )
            }
        }

        fun categories(): HcKbBaseFragment {
            return HcKbBaseFragment().apply {
                arguments = bundleOf(
                    TYPE to TYPE_CATEGORIES,
                )
            }
        }
    }

    private val viewModel: HcKbBaseViewModel by viewModel()
    private var listener: Listener? = null
    /**
     * Keyed by child fragment tag, so onBackStackPopped can restore the title of the screen that
     * becomes visible again.
     */
    private val selectedTitles = mutableMapOf<String, String>()
    /**
     * Keyed by child fragment tag, and holds the toolbar menu group id (for example
     * TOOLBAR_MENU_GROUP_LOCALE_CLOSE) that was last chosen for that screen.
     */
    private val selectedToolbarMenu = mutableMapOf<String, Int>()
    /**
     * Koin's inject is lazy, so requireContext() runs only on first use, and that first use must
     * happen while the fragment is attached.
     */
    private val urlWrapper: HcUrlWrapper by inject { parametersOf(requireContext()) }
    /**
     * Lazy, so the same listener object is passed to setListener on every init.
     */
    private val urlWrapperListener by lazy { createUrlWrapperListener() }

    //    ui
    private var _binding: FragmentHcBaseArticleDataBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Outside that window _binding is null and
     * this getter throws.
     */
    private val binding: FragmentHcBaseArticleDataBinding
        get() = _binding!!

    override fun onBindFlow() {
        super.onBindFlow()
        // The observer is tied to the view lifecycle, so config states are delivered only while a
        // view exists and binding can be used.
        viewModel.config.observe(viewLifecycleOwner, ::onConfigStateChanged)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHcBaseArticleDataBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The config is requested on every view creation, and the result arrives through the
        // config observer registered in onBindFlow.
        viewModel.loadConfig()
        subscribeOnBackPressed(true)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Listener) listener = context
        // Checked after the context, so a parent fragment that implements Listener takes
        // precedence over the activity.
        if (parentFragment is Listener) listener = parentFragment as Listener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun initViews() {
        val isPickerMode = arguments?.getBoolean(PICKER_MODE) ?: false
        val isHomeButtonVisible = arguments?.getBoolean(HOME_BUTTON_VISIBLE) ?: false
        binding.hcBrandingView.isVisible = viewModel.chatsConfig.isBrandingEnabled
        binding.hcBrandingView.setOnClickListener {
            // The powered-by link opens only when the view's alpha is exactly 1. Clicks at any
            // other alpha do nothing.
            if (it.alpha == 1f) {
                it.context.openPoweredByLink()
            }
        }
        binding.toolbarView.apply {
            title = arguments?.getString(ARTICLE_NAME, "").orEmpty()
            setHomeButtonVisible(isHomeButtonVisible)
            // Picker mode shows a close icon, while other modes show a back arrow. Both icons
            // dispatch the same back press.
            if (isPickerMode) setHomeIcon(R.drawable.ic_hc_close) else setHomeIcon(R.drawable.ic_hc_arrow_back)
            onHomeClick = {
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
            //   toolbar menus
            createToolbarMenu(this, isPickerMode)
            onMenuItemClick = { itemId ->
                when (itemId) {
                    // Item ids 1 and 200 both call pickArticle, and 140 asks the listener to close
                    // the widget. The locale id is the TOOLBAR_MENU_LOCALE constant that
                    // createToolbarMenu gives the locale item.
                    1 -> pickArticle()
                    TOOLBAR_MENU_LOCALE -> showLanguagePickerDialog()
                    140 -> listener?.closeWidget()
                    200 -> pickArticle()
                }
            }
        }
    }


    override fun update() {
        super.update()
        // When the authentication child is present, the config is reloaded and every child is
        // removed. Otherwise the view model's current locale is applied again through setLocale.
        val authentication = childFragmentManager.findFragment<HcKbAuthenticationFragment>("HcKbAuthenticationFragment")
        if (authentication != null) {
            viewModel.loadConfig()
            childFragmentManager.removeAllFragments()
        } else {
            setLocale(viewModel.getKbLocale())
        }
    }

    override fun onScrollContentProgressChanged(progress: Float) {
        if (viewModel.chatsConfig.isBrandingEnabled) {
            // The branding shows only once progress is above 0.95. For example, 0.96 shows it and
            // 0.95 hides it.
            binding.hcBrandingView.isVisible = progress > 0.95f
        }
    }

    override fun updateToolbar(tag: String, title: String, menuId: Int) {
        val isHomeButtonVisible = arguments?.getBoolean(HOME_BUTTON_VISIBLE) ?: false
        binding.toolbarView.apply {
            setTitleNoAnim(title)
            // The home button stays visible at the root when HOME_BUTTON_VISIBLE was set, and it
            // is shown whenever there is a back stack.
            setHomeButtonVisible(hasBackStack() || isHomeButtonVisible)
            changeMenu(menuId)
        }
        // The title and menu are stored under the caller's tag, so onBackStackPopped can restore
        // them later.
        selectedTitles[tag] = title
        selectedToolbarMenu[tag] = menuId
    }

    override fun setThemeParameters() {
        val theme = themeController.theme
        val backgroundColor = theme.chatArea.backgroundColor
        binding.fragmentContainer.setBackgroundColor(backgroundColor)
        binding.toolbarView.run {
            setTitleGravity(HcToolbarSimple.TitleGravity.START)
            colorizeViews(themeController)
        }
        binding.placeholder.colorizeViews(themeController)
        binding.hcBrandingView.setTheme(theme)
    }


    /**
     * The view model holds the KB locale. showLanguagePickerDialog and update() both apply a
     * locale through this method.
     */
    override fun setLocale(code: String) {
        viewModel.setLocale(code)
    }

    override fun onArticleSelected(articleId: Int) {
        openArticle(articleId)
    }

    override fun onCategoryClicked(item: KbCategory) {
        // A category click passes -1 as the section id. A section click passes its own id and
        // category and leaves the title empty.
        openCategory(item.id, -1, item.title)
    }

    override fun onSectionClicked(item: KbSection) {
        openCategory(item.category, item.id, null)
    }

    override fun onContentRestricted(type: Int) {
        // The authentication screen is added without animation, using anim_hc_none for both enter
        // and exit.
        childFragmentManager.addFragment(
            R.id.fragment_container,
            HcKbAuthenticationFragment.newInstance(type),
            "HcKbAuthenticationFragment",
            R.anim.anim_hc_none,
            R.anim.anim_hc_none
        )
        update()
    }

    /**
     * Reloading the config sends it through onConfigStateChanged again, where Loaded runs init and
     * opens the requested content again.
     */
    override fun onAuthenticated() {
        viewModel.loadConfig()
    }

    override fun onArticleLoaded(articleUrl: String) {
        // Kotlin requires an explicit override when more than one supertype supplies an
        // implementation of the same member. The qualified super call selects
        // HcKbArticleFragment.Listener's implementation.
        super<HcKbArticleFragment.Listener>.onArticleLoaded(articleUrl)
    }

    override fun onBackStackRootFragmentReached() {
    }

    override fun onBackStackPopped(lastFragmentTag: String) {
        super.onBackStackPopped(lastFragmentTag)
        // A tag that was never recorded falls back to an empty title and menu id -1.
        binding.toolbarView.title = selectedTitles[lastFragmentTag].orEmpty()
        val menuId = selectedToolbarMenu[lastFragmentTag]
        binding.toolbarView.changeMenu(menuId ?: -1)
        val isHomeButtonVisible = arguments?.getBoolean(HOME_BUTTON_VISIBLE) ?: false
        binding.toolbarView.setHomeButtonVisible(hasBackStack() || isHomeButtonVisible)
    }

    private fun onConfigStateChanged(state: HcKbConfigViewState) {
        // Any state other than Loading first clears the placeholder, so each branch below starts
        // from a hidden placeholder.
        if (state !is HcKbConfigViewState.Loading) {
            binding.placeholder.hidePlaceholder()
        }
        when (state) {
            HcKbConfigViewState.Loading -> {
                binding.placeholder.showLoading()
            }

            HcKbConfigViewState.None -> {
            }

            HcKbConfigViewState.LocaleChanged -> {
                updateLocale()
            }

            is HcKbConfigViewState.Loaded -> {
                handleConfig()
            }

            is HcKbConfigViewState.Error -> {
                when (state.e) {
                    is PasswordRequiredException -> {
                        // A password requirement opens authentication with type 0, and an access
                        // restriction with type 1. Any other error shows the retry placeholder.
                        onContentRestricted(0)
                    }

                    is AccessRestrictionException -> {
                        onContentRestricted(1)
                    }

                    else -> {
                        binding.placeholder.showRetryPlaceholder(R.string.hc_error_handler_unknown)
                    }
                }
            }
        }
    }

    private fun updateLocale() {
        setLocaleButton()
        // Only children that implement KbRefreshableFragment reload for the new locale. Other
        // children are left as they are.
        childFragmentManager.fragments.forEach { childFragment ->
            if (childFragment is KbRefreshableFragment) {
                childFragment.refresh()
            }
        }
    }

    /**
     * init must run before setLocaleButton, because init rebuilds the menus that contain the
     * TOOLBAR_MENU_LOCALE item whose icon setLocaleButton replaces.
     */
    private fun handleConfig() {
        init()
        setLocaleButton()
    }

    private fun pickArticle() {
        // Nothing happens when no child is tagged HcKbArticleFragment.
        val fragment = childFragmentManager.findFragment<HcKbArticleFragment>("HcKbArticleFragment")
        fragment?.showArticleMenu()
    }

    private fun showLanguagePickerDialog() {
        // If no config has loaded, the dialog gets an empty language list. The chosen code is
        // passed back through setLocale.
        val languages = viewModel.kbConfig?.languages.orEmpty()
        KbLocalePickerDialog(
            themeController,
            languages,
            viewModel.getKbLocale(),
            ::setLocale,
        ).show(childFragmentManager, "KbLocalePickerDialog")
    }

    //  kb config loaded
    private fun init() {
        val isPickerMode = arguments?.getBoolean(PICKER_MODE) ?: false
        val articleId = arguments?.getInt(ARTICLE_ID, -1) ?: -1
        val articleUrl = arguments?.getString(ARTICLE_URL)
        // A missing TYPE argument is treated as TYPE_CATEGORIES, which is what the categories()
        // factory sets explicitly.
        val type = arguments?.getString(TYPE, TYPE_CATEGORIES) ?: TYPE_CATEGORIES
        binding.toolbarView.run {
            createToolbarMenu(this, isPickerMode)
        }
        if (type == TYPE_CATEGORIES) {
            openCategories(viewModel.kbConfig?.headerText)
        }
        when {
            // An article id from the arguments takes priority over a URL. If neither is available,
            // only the categories list, when requested, is shown.
            isValidId(articleId) -> openArticle(articleId)

            articleUrl != null -> {
                // The listener is attached before parseUrl so that loading, result and error
                // callbacks reach this fragment.
                urlWrapper.setListener(urlWrapperListener)
                urlWrapper.parseUrl(this, articleUrl)
            }

            else -> {
                //  article id is not defined nor extracted from url
            }
        }
    }

    //  top level
    private fun openCategories(title: String?) {
        childFragmentManager.addFragment(
            R.id.fragment_container,
            HcKbCategoriesFragment.newInstance(title.orEmpty()),
            "HcKbCategoriesFragment"
        )
        update()
    }

    //  top level
    private fun openArticle(articleId: Int, locale: String? = null) {
        // The locale is passed on only when FORCE_APPLY_LOCALE_FROM_URL is true. In every other
        // case the article fragment receives null.
        val parsedLocale = locale.takeIf { arguments?.getBoolean(FORCE_APPLY_LOCALE_FROM_URL) == true }
        childFragmentManager.addFragment(
            R.id.fragment_container,
            HcKbArticleFragment.newInstance(articleId, parsedLocale),
            "HcKbArticleFragment",
            R.anim.anim_hc_enter_from_right,
            R.anim.anim_hc_exit_to_right
        )
        update()
    }

    //  details level
    private fun openCategory(categoryId: Int, sectionId: Int, pageTitle: String?) {
        childFragmentManager.addFragment(
            R.id.fragment_container,
            HcKbCategoryDetailsFragment.newInstance(categoryId, sectionId, pageTitle.orEmpty()),
            "HcKbCategoryDetailsFragment",
            R.anim.anim_hc_enter_from_right,
            R.anim.anim_hc_exit_to_right
        )
        update()
    }


    private fun setLocaleButton() {
        // The locale code is uppercased, for example "en" becomes "EN". It is drawn as a 22dp icon
        // on the main color or the toolbar background, and the text color comes from
        // getPrimaryIconColor.
        val locale = viewModel.getKbLocale().uppercase()
        val color = when {
            themeController.usesCustomMainColor -> themeController.mainColor
            else -> themeController.getColor("toolbarArea.backgroundColor")
        }
        val textColor = color.getPrimaryIconColor()
        val icon = requireContext().createLocaleDrawable(
            requireContext().dp(22),
            textColor,
            backgroundColor = color,
            locale
        )
        // This replaces the ic_hc_image icon that createToolbarMenu gave to the
        // TOOLBAR_MENU_LOCALE item.
        binding.toolbarView.changeIconById(TOOLBAR_MENU_LOCALE, icon)
    }

    private fun createUrlWrapperListener() = object : HcUrlWrapper.Listener {

        override fun onLoading() {
            binding.placeholder.showLoading()
        }

        override fun onComplete() {
            binding.placeholder.hidePlaceholder()
        }

        override fun openArticle(articleId: Int, organization: String, originalUrl: String) {
            this@HcKbBaseFragment.openArticle(articleId)
            // The article is added first, and then any loading placeholder shown by onLoading is
            // cleared.
            binding.placeholder.hidePlaceholder()
        }

        override fun shouldHandleError(url: String, e: Exception?): Boolean {
            binding.placeholder.hidePlaceholder()
            // A URL that differs from the ARTICLE_URL argument is opened outside this screen,
            // while the original URL is not reopened. In both cases true is returned.
            if (url != arguments?.getString(ARTICLE_URL)) {
                context?.openUrl(url)
            }
            return true
        }

        override fun openUrl(url: String) {
            context?.let {
                it.openUrl(url)
            }
        }
    }

    /**
     * Three menu groups are registered, and children choose between them by id through
     * updateToolbar or setScreenType. Picker mode uses pickerSend where the other modes use close,
     * and in picker mode the close group is empty.
     */
    private fun createToolbarMenu(toolbar: HcToolbarSimple, isPickerMode: Boolean) {
        // When the config has translations, each group except the plain close group starts with
        // the locale item.
        val hasTranslation = viewModel.kbConfig.hasTranslations()
        when {
            isPickerMode -> {
                //  article menu
                toolbar.addMenu(TOOLBAR_MENU_GROUP_CLOSE, emptyList())
                toolbar.addMenu(
                    TOOLBAR_MENU_GROUP_LOCALE_CLOSE,
                    buildList {
                        if (hasTranslation) {
                            add(
                                HcToolbarMenuItem(
                                    id = TOOLBAR_MENU_LOCALE,
                                    icon = R.drawable.ic_hc_image,
                                    title = null,
                                    tint = null,
                                    colorize = false
                                ),
                            )
                        }
                        add(HcToolbarMenuItem.pickerSend())
                    },
                )
                toolbar.addMenu(
                    TOOLBAR_MENU_GROUP_LOCALE_SHARE_CLOSE,
                    buildList {
                        if (hasTranslation) {
                            add(
                                HcToolbarMenuItem(
                                    id = TOOLBAR_MENU_LOCALE,
                                    icon = R.drawable.ic_hc_image,
                                    title = null,
                                    tint = null,
                                    colorize = false
                                ),
                            )
                        }
                        add(HcToolbarMenuItem.share())
                        add(HcToolbarMenuItem.pickerSend())
                    },
                )
            }

            else -> {
                toolbar.addMenu(
                    TOOLBAR_MENU_GROUP_CLOSE,
                    HcToolbarMenuItem.close()
                )
                toolbar.addMenu(
                    TOOLBAR_MENU_GROUP_LOCALE_CLOSE,
                    buildList {
                        if (hasTranslation) {
                            add(
                                HcToolbarMenuItem(
                                    id = TOOLBAR_MENU_LOCALE,
                                    icon = R.drawable.ic_hc_image,
                                    title = null,
                                    tint = null,
                                    colorize = false
                                ),
                            )
                        }
                        add(HcToolbarMenuItem.close())
                    },
                )
                toolbar.addMenu(
                    TOOLBAR_MENU_GROUP_LOCALE_SHARE_CLOSE,
                    buildList {
                        if (hasTranslation) {
                            add(
                                HcToolbarMenuItem(
                                    id = TOOLBAR_MENU_LOCALE,
                                    icon = R.drawable.ic_hc_image,
                                    title = null,
                                    tint = null,
                                    colorize = false
                                ),
                            )
                        }
                        add(HcToolbarMenuItem.share())
                        add(HcToolbarMenuItem.close())
                    },
                )
            }
        }

    }

    override fun onArticleClicked(articleId: Int) = openArticle(articleId)

    override fun onArticleClick(articleId: Int) = openArticle(articleId)

    override fun setTitle(title: String) {
        binding.toolbarView.title = title
        // The title is stored under the tag of the last child in the fragment list. If there are
        // no children, only the toolbar changes.
        childFragmentManager.fragments.lastOrNull()?.tag?.let { selectedTitles[it] = title }
    }

    override fun setScreenType(type: Int) {
        binding.toolbarView.changeMenu(type)
        // Like setTitle, this keys the menu group by the last child's tag, so onBackStackPopped
        // can restore it.
        childFragmentManager.fragments.lastOrNull()?.tag?.let { selectedToolbarMenu[it] = type }
    }

    /**
     * The scroll offset takes the same path as content progress, so the branding threshold of 0.95
     * applies to it too.
     */
    override fun onScrollOffsetChanged(offset: Float) = onScrollContentProgressChanged(offset)

    /** Goes back to the first child screen, dropping the articles and categories opened on top. */
    fun resetArticle() {
        if (childFragmentManager.backStackEntryCount > 0) {
            // A flags value of 0 keeps the entry with the given id itself. For example, a back
            // stack of three entries is cut down to one.
            childFragmentManager.popBackStack(childFragmentManager.getBackStackEntryAt(0).id, 0)
        }
    }
}
