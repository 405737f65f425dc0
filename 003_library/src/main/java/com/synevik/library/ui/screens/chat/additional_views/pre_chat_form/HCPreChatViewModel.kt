/*
 * Backs the pre-chat form. initializeData refreshes the pre-chat helper and loads departments into
 * a LiveData in a coroutine, and getPreChatFields supplies the form rows. PreChatDelegate calls
 * are forwarded to that same helper.
 */
package com.synevik.library.ui.screens.chat.additional_views.pre_chat_form

import androidx.lifecycle.MutableLiveData
import com.synevik.library.base.BaseViewModel
import com.synevik.library.repository.use_cases.HcLoadDepartmentsUseCase
import com.synevik.library.repository.use_cases.HcPreChatDataUseCase
import com.synevik.library.ui.models.departments.DepartmentItem
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem
import com.synevik.library.ui.screens.chat.delegates.PreChatDelegate
import com.synevik.library.ui.screens.chat.delegates.PreChatDelegateImpl
import kotlinx.coroutines.launch

internal class HCPreChatViewModel(
    private val preChatHelper: PreChatDelegateImpl,
    private val loadDepartmentsUseCase: HcLoadDepartmentsUseCase,
    private val preChatDataUseCase: HcPreChatDataUseCase
) : BaseViewModel(), PreChatDelegate by preChatHelper {

    private val departmentsLiveData = MutableLiveData<List<DepartmentItem>>()
    /**
     * Returns the mutable instance itself, so callers can write to it as well as observe it.
     */
    fun getDepartmentsLiveData(): MutableLiveData<List<DepartmentItem>> = departmentsLiveData

    fun initializeData() {
        preChatHelper.refresh()

        launch {
            try {
                // If loading throws, the LiveData keeps its earlier value, or stays unset, and
                // observers are not notified.
                departmentsLiveData.value = loadDepartmentsUseCase()
            } catch (e: Exception) {
                // Departments stay unset when loading fails
            }
        }
    }

    fun getPreChatFields(): List<PreChatItem> {
        return preChatDataUseCase.getPreChatItems(isForDepartment = false)
    }
}
