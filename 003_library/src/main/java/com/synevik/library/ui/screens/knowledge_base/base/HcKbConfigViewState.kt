/*
 * Knowledge base config load states. HcKbArticleActivity waits only on Loading; every other state
 * opens or refreshes the article, Error included.
 */
package com.synevik.library.ui.screens.knowledge_base.base

import com.synevik.library.base.view_state.BaseViewState
import com.synevik.library.ui.models.knowledge_base.KbConfigData

internal sealed class HcKbConfigViewState : BaseViewState {
    data object None : HcKbConfigViewState()
    data object Loading : HcKbConfigViewState()
    class Loaded(val config: KbConfigData) : HcKbConfigViewState()
    class Error(val e: Exception) : HcKbConfigViewState()
    data object LocaleChanged : HcKbConfigViewState()
}
