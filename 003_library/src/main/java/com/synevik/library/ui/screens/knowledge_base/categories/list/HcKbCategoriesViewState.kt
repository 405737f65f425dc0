/*
 * Statuses the category list screen observes; Error keeps the caught exception so observers can
 * inspect the failure.
 */
package com.synevik.library.ui.screens.knowledge_base.categories.list

import com.synevik.library.base.view_state.BaseViewState

sealed class HcKbCategoriesViewState : BaseViewState {
    data object Loading : HcKbCategoriesViewState()
    data object Loaded : HcKbCategoriesViewState()
    data object LoadedEmpty : HcKbCategoriesViewState()
    class Error(val e: Exception) : HcKbCategoriesViewState()
}
