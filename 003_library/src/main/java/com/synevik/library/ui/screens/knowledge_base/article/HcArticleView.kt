/*
 * Hosts the article screen's content and swaps between a placeholder and the scrollable article.
 * The host first calls showLoading or showError, then setArticle, which hides the placeholder
 * again. Scroll, link, rating and language events from the child views pass outward only through
 * the four callback properties, and each is read when its event fires. applyTheme colours this
 * view and passes the theme controller on to the child views.
 */
package com.synevik.library.ui.screens.knowledge_base.article

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import com.synevik.library.databinding.LayoutHckbArticleBinding
import com.synevik.library.ui.models.knowledge_base.KbArticle
import com.synevik.library.ui.models.knowledge_base.KbConfigData
import com.synevik.library.utils.theme_controller.ThemeController

/**
 * One knowledge base article: title, description, HTML body, the rating block and, for an
 * untranslated article, the languages it exists in.
 */
internal class HcArticleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /**
     * Inflated with attachToParent true, so the layout's root is already this FrameLayout's child.
     */
    private val binding = LayoutHckbArticleBinding.inflate(LayoutInflater.from(context), this, true)

    /** Scroll position of the content from 0 (top) to 1 (end reached). */
    var onScrollProgress: ((Float) -> Unit)? = null
    var onLinkClick: ((String) -> Unit)? = null
    var onRatingSelected: ((Int) -> Unit)? = null
    var onLanguageSelected: ((KbConfigData.Language) -> Unit)? = null

    init {
        // Progress is scrollY over the scrollable range. For example, content 3000 px tall in a
        // 1000 px viewport gives a range of 2000, and scrollY 500 reports 0.25. Content that fits
        // the viewport has a range of 0 or less and reports 1, since the whole article is already
        // visible.
        binding.scrollContentContainer.setOnScrollChangeListener { v: NestedScrollView, _, scrollY, _, _ ->
            val range = v.getChildAt(0).height - v.height
            onScrollProgress?.invoke(if (range > 0) scrollY / range.toFloat() else 1f)
        }
        // Wrapped in a lambda so a handler assigned to onLinkClick after construction is still the
        // one called.
        binding.webview.onLinkClick = { onLinkClick?.invoke(it) }
        // The rating block starts with 3 selected before any user choice.
        binding.ratingView.setRating(3)
        // Like the link handler, this reads onRatingSelected when a rating is chosen, not when the
        // view is built.
        binding.ratingView.selectedRating = { onRatingSelected?.invoke(it) }
    }

    fun showLoading() {
        // The content is hidden while the placeholder shows, so a stale article is not visible
        // behind the spinner.
        binding.scrollContentContainer.isVisible = false
        binding.placeholder.showLoading()
    }

    fun showError(@StringRes message: Int, onRetry: () -> Unit) {
        binding.scrollContentContainer.isVisible = false
        binding.placeholder.showRetryPlaceholder(message, onRetry = onRetry)
    }

    fun setArticle(article: KbArticle) {
        // This is the only method here that hides the placeholder, so leaving the loading or error
        // state requires calling it.
        binding.placeholder.hidePlaceholder()
        binding.scrollContentContainer.isVisible = true
        binding.articleTitle.text = article.title
        binding.articleDescription.text = article.description
        // A null, empty or whitespace-only description removes the row rather than leaving an
        // empty gap.
        binding.articleDescription.isVisible = !article.description.isNullOrBlank()
        binding.webview.loadArticle(article.content)
        // Offered only when the article is not in the requested language but exists in others.
        val showTranslations = !article.isArticleTranslated && article.translations.isNotEmpty()
        binding.missingTranslations.isVisible = showTranslations
        if (showTranslations) {
            // The language chip marks the locale the article was actually served in.
            binding.missingTranslations.setCurrentLanguage(KbConfigData.Language(article.currentLocale.current))
            binding.missingTranslations.setLanguages(article.translations) { onLanguageSelected?.invoke(it) }
        }
    }

    fun applyTheme(themeController: ThemeController) {
        val backgroundColor = themeController.theme.chatArea.backgroundColor
        // The text colour is chosen for contrast against the chat area background, so title and
        // description stay readable in any theme.
        val textColor = themeController.getTextColorOn(backgroundColor)
        binding.contentRoot.setBackgroundColor(backgroundColor)
        binding.articleTitle.setTextColor(textColor)
        binding.articleDescription.setTextColor(textColor)
        binding.placeholder.onThemeChanged(themeController)
        binding.ratingView.onThemeChanged(themeController)
        binding.missingTranslations.onThemeChanged(themeController)
    }
}
