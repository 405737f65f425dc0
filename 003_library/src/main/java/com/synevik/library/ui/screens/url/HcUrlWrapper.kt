/*
 * Connects a lifecycle-aware caller to the parsing view model and turns its states into Listener
 * callbacks. parseUrl subscribes to the view model's state events for the given owner and then
 * starts parsing. Each state becomes onLoading, an open call, or an error decision. Every callback
 * goes through the nullable listener and is skipped when none is set, so setListener belongs
 * before parseUrl.
 */
package com.synevik.library.ui.screens.url

import androidx.lifecycle.LifecycleOwner
import com.synevik.library.ui.models.url.ParsedUrl
import com.synevik.library.ui.models.url.ParsedUrl.Type
import com.synevik.library.utils.hcKoin
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class HcUrlWrapper : KoinComponent {

    private val viewModel: HcParseUrlViewModel by inject()
    private var listener: Listener? = null

    override fun getKoin(): Koin = hcKoin()

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun parseUrl(viewLifecycleOwner: LifecycleOwner, url: String) {
        // The observer is attached before parsing begins, so the states that parseUrl sets reach
        // onUrlParseStateChanged.
        viewModel.stateEvent.observe(viewLifecycleOwner, ::onUrlParseStateChanged)
        viewModel.parseUrl(url)
    }

    private fun onUrlParseStateChanged(state: HcParseUrlViewState) {
        when (state) {
            HcParseUrlViewState.Loading -> listener?.onLoading()

            is HcParseUrlViewState.Data -> dispatchUrl(state.data)
            is HcParseUrlViewState.Error -> {
                // With no listener the decision defaults to false, and the error falls through to
                // dispatchUrl with the fallback data.
                val shouldHandleError = listener?.shouldHandleError(
                    url = state.data.originalUrl,
                    e = state.exception,
                ) ?: false

                // in case when listener handles error by itself
                // we dismiss further flow
                // otherwise, we handle error as normal url
                if (shouldHandleError) {
                    listener?.onComplete()
                    return
                } else {
                    dispatchUrl(state.data)
                }
            }
        }
    }

    private fun dispatchUrl(parsedUrl: ParsedUrl) {
        when (parsedUrl.type) {
            // An ARTICLE without an articleId falls back to opening the original url, and a null
            // subdomain is passed as an empty organization.
            Type.ARTICLE -> parsedUrl.articleId?.let { articleId ->
                listener?.openArticle(
                    articleId = articleId,
                    organization = parsedUrl.subdomain.orEmpty(),
                    originalUrl = parsedUrl.originalUrl
                )
            } ?: listener?.openUrl(parsedUrl.originalUrl)

            Type.UNKNOWN -> listener?.openUrl(url = parsedUrl.originalUrl)
            else -> Unit
        }

        // onComplete runs after every dispatch, including types that open nothing.
        listener?.onComplete()
    }

    interface Listener {

        fun onLoading()
        fun shouldHandleError(url: String, e: Exception?): Boolean = false
        fun openArticle(articleId: Int, organization: String, originalUrl: String)
        fun openUrl(url: String)

        fun onComplete()
    }
}
