/*
 * Loads one knowledge base article and publishes Loading, Loaded or Error through state. The last
 * loaded article is kept so that rating and sharing can use its id and locale. Rating depends on a
 * prior successful load.
 */
package com.synevik.library.ui.screens.knowledge_base.article

import androidx.lifecycle.MutableLiveData
import com.synevik.library.base.BaseViewModel
import com.synevik.library.repository.use_cases.HcGetKbArticleUseCase
import com.synevik.library.repository.use_cases.HcRateArticleUseCase
import com.synevik.library.repository.use_cases.HcUpdateArticleViewersUseCase
import com.synevik.library.ui.models.knowledge_base.KbArticle
import kotlinx.coroutines.launch

internal class HcKbArticleViewModel(
    private val getKbArticleUseCase: HcGetKbArticleUseCase,
    private val rateArticleUseCase: HcRateArticleUseCase,
    private val updateArticleViewersUseCase: HcUpdateArticleViewersUseCase,
) : BaseViewModel() {

    val state = MutableLiveData<HcKbArticleViewState>()

    /** The article of the last successful load. */
    var article: KbArticle? = null
        private set

    /** A loaded article is also counted as viewed in its language. */
    fun loadArticle(articleId: Int) {
        launch {
            try {
                // Loading goes out before the fetch, so the view shows the placeholder even on a
                // repeated load.
                state.value = HcKbArticleViewState.Loading
                val loaded = getKbArticleUseCase.fetchArticle(articleId)
                // Stored before Loaded is published, so observers reacting to Loaded can already
                // read article.
                article = loaded
                state.value = HcKbArticleViewState.Loaded(loaded)
                // Counted only after the article is shown. If this call throws, the catch below
                // still emits Error after Loaded.
                updateArticleViewersUseCase(loaded.id, loaded.currentLocale.current)
            } catch (e: Exception) {
                state.value = HcKbArticleViewState.Error(e)
            }
        }
    }

    fun rateArticle(rating: Int) {
        // A rating chosen before any successful load is ignored.
        val current = article ?: return
        launch {
            rateArticleUseCase.rateArticle(current.id, rating, current.currentLocale.current)
        }
    }
}
