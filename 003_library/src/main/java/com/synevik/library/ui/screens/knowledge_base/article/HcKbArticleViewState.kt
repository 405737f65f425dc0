/*
 * Article screen states: Loading during the fetch, Loaded with the article, and Error carrying the
 * exception the fragment maps to a gate or retry.
 */
package com.synevik.library.ui.screens.knowledge_base.article

import com.synevik.library.base.view_state.BaseViewState
import com.synevik.library.ui.models.knowledge_base.KbArticle

internal sealed class HcKbArticleViewState : BaseViewState {
    data object Loading : HcKbArticleViewState()
    class Loaded(val article: KbArticle) : HcKbArticleViewState()
    class Error(val e: Exception) : HcKbArticleViewState()
}
