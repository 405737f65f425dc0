/*
 * States for the category screen: Loading first, then Loaded or LoadedEmpty depending on whether
 * blocks exist, or Error holding the caught exception.
 */
package com.synevik.library.ui.screens.knowledge_base.categories.details

import com.synevik.library.base.view_state.BaseViewState

internal sealed class HcKbCategoryDetailsViewState : BaseViewState {
    object Loading : HcKbCategoryDetailsViewState()
    object Loaded : HcKbCategoryDetailsViewState()
    object LoadedEmpty : HcKbCategoryDetailsViewState()
    class Error(val exception: Exception) : HcKbCategoryDetailsViewState()
}
