/*
 * Fetches one knowledge-base category by id in a coroutine and maps it to display blocks. It
 * publishes the blocks and a screen state through two LiveData streams that the screen observes.
 * Any exception from fetching or mapping ends in an Error state instead of propagating.
 */
package com.synevik.library.ui.screens.knowledge_base.categories.details

import androidx.lifecycle.MutableLiveData
import com.synevik.library.base.BaseViewModel
import com.synevik.library.repository.models.mappers.categories.CategoryDetailBlockMapper
import com.synevik.library.repository.use_cases.HcGetKbCategoryUseCase
import com.synevik.library.repository.use_cases.HcGetSdkConfigUseCase
import com.synevik.library.ui.models.knowledge_base.CategoryDetailBlock
import com.synevik.library.ui.models.organization.HcChatsConfig
import kotlinx.coroutines.launch

internal class HcKbCategoryDetailsViewModel(
    private val sdkConfigUseCase: HcGetSdkConfigUseCase,
    private val getKbCategoryUseCase: HcGetKbCategoryUseCase
) : BaseViewModel() {

    private val stateLiveData = MutableLiveData<HcKbCategoryDetailsViewState>()
    private val blocksLiveData = MutableLiveData<List<CategoryDetailBlock>>()

    /**
     * Holds the last accepted id; it stays -1 until a non-negative id is passed in.
     */
    private var categoryId = -1

    fun getStateLiveData() = stateLiveData

    fun getBlocksLiveData() = blocksLiveData

    fun getChatsConfig(): HcChatsConfig = sdkConfigUseCase.buildConfig()

    fun loadCategoryDetails(categoryId: Int) {
        // A negative id is ignored with no state posted, so observers keep their previous state.
        if (categoryId < 0) {
            return
        }
        this.categoryId = categoryId

        launch {
            try {
                // postValue can be called from any thread, so this works whichever dispatcher
                // launch uses.
                stateLiveData.postValue(HcKbCategoryDetailsViewState.Loading)

                val mapper = CategoryDetailBlockMapper()

                val category = getKbCategoryUseCase.fetchCategory(categoryId)
                val blocks = mapper.map(category)

                blocksLiveData.postValue(blocks)
                // An empty list, such as a category with no blocks, is still posted, and the state
                // becomes LoadedEmpty rather than Loaded.
                if (blocks.isEmpty()) {
                    stateLiveData.postValue(HcKbCategoryDetailsViewState.LoadedEmpty)
                } else {
                    stateLiveData.postValue(HcKbCategoryDetailsViewState.Loaded)
                }
            } catch (e: Exception) {
                stateLiveData.postValue(HcKbCategoryDetailsViewState.Error(e))
            }
        }
    }
}
