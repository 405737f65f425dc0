/*
 * Renders an article's HTML in a WebView. Every navigation request inside the view is handed to a
 * callback instead of being loaded.
 */
package com.synevik.library.ui.screens.knowledge_base.article

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Shows an article's HTML body. Links are not followed inside the view: they go to onLinkClick.
 */
internal class ArticleWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : WebView(context, attrs) {

    /**
     * Set by the host before links are clicked; a null value makes link clicks do nothing.
     */
    var onLinkClick: ((String) -> Unit)? = null

    init {
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                onLinkClick?.invoke(request.url.toString())
                // Returning true cancels the WebView's own load, so the view never leaves the
                // article page.
                return true
            }
        }
    }

    fun loadArticle(html: String) {
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
    }
}
