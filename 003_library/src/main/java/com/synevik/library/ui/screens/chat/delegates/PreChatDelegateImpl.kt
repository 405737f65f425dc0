/*
 * Decides which pre-chat fields still need input and whether the form must be shown. refresh loads
 * the user and configured items, keeps input-like items the user has no non-blank value for, and
 * records whether a department picker exists and is required. isPreChatRequired depends on refresh
 * having run, and setDepartmentId must follow refresh because refresh clears the department.
 */
package com.synevik.library.ui.screens.chat.delegates

import com.synevik.library.core.models.user.HCUser
import com.synevik.library.repository.use_cases.HcGetUserModelUseCase
import com.synevik.library.repository.use_cases.HcPreChatDataUseCase
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem

internal class PreChatDelegateImpl(
    private val getUserUseCase: HcGetUserModelUseCase,
    private val preChatDataUseCase: HcPreChatDataUseCase
) : PreChatDelegate {
    private val allItems: MutableList<PreChatItem> = mutableListOf()
    private val _visibleItems: MutableList<PreChatItem> = mutableListOf()

    override val visibleItems: List<PreChatItem>
        get() = _visibleItems

    override var hasDepartmentPicker = false
        private set

    override var departmentPickerRequired: Boolean = false
        private set

    override var preChatEnabled: Boolean = false
        private set

    private var departmentId: String? = null

    override fun isPreChatRequired(): Boolean {
        return needsPreChatForm()
    }

    // True while a field other than the department picker or GDPR checkbox is shown,
    // or a required department is not chosen yet
    private fun needsPreChatForm(): Boolean {
        return _visibleItems.any {
            it.type != PreChatItem.Type.DEPARTMENT_PICKER && it.type != PreChatItem.Type.GDPR_CHECKBOX
        } || isDepartmentPending()
    }

    private fun isDepartmentPending(): Boolean {
        return hasDepartmentPicker && departmentPickerRequired && departmentId == null
    }

    private fun filterUnfilledItems(data: List<PreChatItem>, user: HCUser?): List<PreChatItem> {
        val inputItems: List<PreChatItem> = data.filter {
            it.type.isInputLike()
        }

        // Attributes and custom data are merged, and a customData value wins when both hold the
        // same key.
        val userData: Map<String, Any?>? = user?.attributesMap?.let {
            it + (user.customData ?: emptyMap())
        }

        // With no user or no attributes map, every input-like item stays visible.
        if (user == null || userData == null) {
            return inputItems
        }

        return inputItems.filterNot {
            userData[it.key]?.toString().isNullOrBlank().not()
        }
    }

    override fun setPreChatEnabled(enabled: Boolean) {
        preChatEnabled = enabled
    }

    override fun setDepartmentId(departmentId: String?) {
        this.departmentId = departmentId
    }

    override fun refresh() {
        val user: HCUser? = getUserUseCase.currentUser()
        val allItems: List<PreChatItem> = preChatDataUseCase.getPreChatItems()

        this.allItems.clear()
        this.allItems.addAll(allItems)

        _visibleItems.clear()
        _visibleItems.addAll(filterUnfilledItems(allItems, user))

        // The picker is looked up in the full list, not the visible one, so it counts even when it
        // was filtered out.
        allItems.find { item -> item.type == PreChatItem.Type.DEPARTMENT_PICKER }.also {
            hasDepartmentPicker = it != null
            departmentPickerRequired = it?.isRequired ?: false
        }

        // This clears any earlier choice, so a required picker is pending again until
        // setDepartmentId passes a non-null id.
        departmentId = null
    }
}
