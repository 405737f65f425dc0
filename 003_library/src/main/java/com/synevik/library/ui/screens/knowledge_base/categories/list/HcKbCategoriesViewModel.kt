/*
 * Drives the knowledge-base category list screen. loadCategories and search each run in a
 * coroutine from BaseViewModel's launch and post Loading to state first. On success they post the
 * fetched data to categories or searchResults together with Loaded; on any Exception they post
 * Error carrying that exception. Both flows report through the one state LiveData. getChatsConfig
 * returns the config built by the SDK config use case.
 */
package com.synevik.library.ui.screens.knowledge_base.categories.list

import androidx.lifecycle.MutableLiveData
import com.synevik.library.base.BaseViewModel
import com.synevik.library.repository.use_cases.HcGetKbCategoriesUseCase
import com.synevik.library.repository.use_cases.HcGetSdkConfigUseCase
import com.synevik.library.repository.use_cases.HcSearchKbUseCase
import com.synevik.library.ui.models.knowledge_base.KbCategory
import com.synevik.library.ui.models.knowledge_base.KbSearchItem
import com.synevik.library.ui.models.organization.HcChatsConfig
import kotlinx.coroutines.launch

internal class HcKbCategoriesViewModel(
    private val searchKbUseCase: HcSearchKbUseCase,
    private val getKbCategoriesUseCase: HcGetKbCategoriesUseCase,
    private val sdkConfigUseCase: HcGetSdkConfigUseCase,
) : BaseViewModel() {

    /**
     * Shared status for both loadCategories and search; consecutive postValue calls made before
     * the main thread runs may reach observers only as the last value.
     */
    val state = MutableLiveData<HcKbCategoriesViewState>()
    val categories = MutableLiveData<List<KbCategory>>()
    val searchResults = MutableLiveData<List<KbSearchItem>>()

    fun getChatsConfig(): HcChatsConfig = sdkConfigUseCase.buildConfig()

    fun loadCategories() {
        launch {
            try {
                state.postValue(HcKbCategoriesViewState.Loading)
                // The list is posted before Loaded, so an observer reacting to Loaded already has
                // the categories delivered.
                categories.postValue(getKbCategoriesUseCase.fetchCategories())
                state.postValue(HcKbCategoriesViewState.Loaded)
            } catch (ex: Exception) {
                state.postValue(HcKbCategoriesViewState.Error(ex))
            }
        }
    }

    fun search(query: String) {
        launch {
            try {
                state.postValue(HcKbCategoriesViewState.Loading)
                val results = searchKbUseCase.searchKb(query)
                // Loaded (which clears the placeholder) goes first, so an empty result's placeholder stays.
                state.postValue(HcKbCategoriesViewState.Loaded)
                searchResults.postValue(results)
            } catch (ex: Exception) {
                // A failed search leaves an empty list rather than the previous query's results.
                searchResults.value = emptyList()
                state.postValue(HcKbCategoriesViewState.Error(ex))
            }
        }
    }
}
