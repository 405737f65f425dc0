/*
 * Shows one knowledge base article by id, kept in its arguments. In onViewCreated the fragment
 * asks HcKbArticleViewModel to load it, then renders each state it observes into HcArticleView. A
 * password error is sent to the host listener as code 0 and an access error as code 1. Any other
 * error shows a retry placeholder. Links are resolved by HcUrlWrapper: article links go to the
 * host, and everything else opens externally.
 */
package com.synevik.library.ui.screens.knowledge_base.article

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.synevik.library.R
import com.synevik.library.base.BaseFragment
import com.synevik.library.databinding.FragmentHckbArticleBinding
import com.synevik.library.ui.screens.knowledge_base.base.HcKbBaseFragment
import com.synevik.library.ui.screens.knowledge_base.base.KbRefreshableFragment
import com.synevik.library.ui.screens.url.HcUrlWrapper
import com.synevik.library.utils.extensions.AccessRestrictionException
import com.synevik.library.utils.extensions.PasswordRequiredException
import com.synevik.library.utils.extensions.openUrl
import com.synevik.library.utils.extensions.shareContent
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.inject

/**
 * Shows one knowledge base article. Links to other articles open through the listener, any
 * other link in the browser.
 */
internal class HcKbArticleFragment : BaseFragment(), KbRefreshableFragment {

    /**
     * Implemented by the hosting activity or a parent fragment and found in onAttach.
     */
    interface Listener {
        fun updateToolbar(tag: String, title: String, menuId: Int)

        fun onScrollContentProgressChanged(progress: Float)

        fun setLocale(code: String)

        fun onArticleSelected(articleId: Int)

        /** 0 - password required, 1 - access restricted */
        fun onContentRestricted(type: Int)

        fun onArticleLoaded(articleUrl: String) {}
    }

    companion object {
        const val TAG = "HcKbArticleFragment"
        private const val ARTICLE_ID = "article_id"
        private const val LOCALE = "locale"

        /** A locale given here is applied before the article loads. */
        fun newInstance(articleId: Int, locale: String? = null) = HcKbArticleFragment().apply {
            // The locale may be null, and newInstance calls without one store it that way.
            arguments = bundleOf(ARTICLE_ID to articleId, LOCALE to locale)
        }
    }

    private val viewModel: HcKbArticleViewModel by viewModel()
    private val urlWrapper: HcUrlWrapper by inject()
    /**
     * Null before onAttach and after onDetach, so every call through it is null-safe.
     */
    private var listener: Listener? = null

    private var _binding: FragmentHckbArticleBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding: FragmentHckbArticleBinding
        get() = _binding!!

    /**
     * Gives -1 when the fragment was created without arguments.
     */
    private val articleId: Int
        get() = arguments?.getInt(ARTICLE_ID, -1) ?: -1

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Listener) listener = context
        // Checked after the context, so a parent fragment wins when both implement Listener.
        if (parentFragment is Listener) listener = parentFragment as Listener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied only on first creation, so recreation does not override a language the user
        // picked later.
        if (savedInstanceState == null) {
            arguments?.getString(LOCALE)?.let { listener?.setLocale(it) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentHckbArticleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs for each new view, so returning to this fragment after its view was destroyed loads
        // the article again.
        viewModel.loadArticle(articleId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun initViews() {
        binding.articleView.apply {
            onScrollProgress = { listener?.onScrollContentProgressChanged(it) }
            onRatingSelected = { viewModel.rateArticle(it) }
            // The language change goes to the host. The article reloads only when the host calls
            // refresh, which HcKbArticleActivity does once the config state changes.
            onLanguageSelected = { listener?.setLocale(it.langTag) }
            onLinkClick = ::openLink
        }
    }

    override fun setThemeParameters() {
        binding.articleView.applyTheme(themeController)
    }

    override fun onBindFlow() {
        // Tied to the view lifecycle, so states stop arriving once the binding is cleared in
        // onDestroyView.
        viewModel.state.observe(viewLifecycleOwner, ::onStateChanged)
    }

    /** Loads the article again, for example in the language just chosen. */
    override fun refresh() {
        // Reuses the id from the arguments, so the same article is fetched in the current locale.
        viewModel.loadArticle(articleId)
    }

    /** Shares the article's title and preview text. */
    fun showArticleMenu() {
        // Does nothing until an article has loaded successfully.
        val article = viewModel.article ?: return
        // Blank parts are dropped: title "Reset" with a blank preview shares just "Reset", and two
        // filled parts are joined by a newline.
        context?.shareContent(text = listOf(article.title, article.preview).filter { it.isNotBlank() }.joinToString("\n"), type = "text/plain")
    }

    private fun onStateChanged(state: HcKbArticleViewState) {
        // For errors, a password exception calls onContentRestricted(0) and an access exception
        // calls onContentRestricted(1). Either way the host shows its gate and the article view is
        // left as it was. Any other error shows a retry that calls refresh.
        when (state) {
            HcKbArticleViewState.Loading -> binding.articleView.showLoading()
            is HcKbArticleViewState.Loaded -> {
                binding.articleView.setArticle(state.article)
                // The toolbar takes the article's title and the locale, share and close menu group
                // only after a successful load.
                listener?.updateToolbar(TAG, state.article.title, HcKbBaseFragment.TOOLBAR_MENU_GROUP_LOCALE_SHARE_CLOSE)
            }
            is HcKbArticleViewState.Error -> when (state.e) {
                is PasswordRequiredException -> listener?.onContentRestricted(0)
                is AccessRestrictionException -> listener?.onContentRestricted(1)
                else -> binding.articleView.showError(R.string.hckb_error_cant_open_article) { refresh() }
            }
        }
    }

    private fun openLink(url: String) {
        // The wrapper's listener is set again on every click, before parseUrl, so the result
        // reaches this fragment's current callbacks.
        urlWrapper.setListener(object : HcUrlWrapper.Listener {
            override fun onLoading() {}

            override fun openArticle(articleId: Int, organization: String, originalUrl: String) {
                // The organization and original URL are not used; the host opens the article by
                // id.
                listener?.onArticleSelected(articleId)
            }

            override fun openUrl(url: String) {
                // A detached fragment has no context, and then the link is not opened.
                context?.openUrl(url)
            }

            override fun onComplete() {}
        })
        // Parsing is scoped to the view's lifecycle owner.
        urlWrapper.parseUrl(viewLifecycleOwner, url)
    }
}
