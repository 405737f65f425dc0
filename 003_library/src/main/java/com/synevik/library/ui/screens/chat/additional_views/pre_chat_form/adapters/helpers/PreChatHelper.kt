/*
 * Holds the pre-chat form's items and works out which are shown and whether a required department
 * choice is still missing. updateItems replaces the whole list, recomputes the shown subset
 * through filterVisibleItems, reads the department picker flags from the unfiltered data and
 * clears the selection. Because of that reset, setSelectedId has to be called after each
 * updateItems for isFormComplete to see a choice.
 */
package com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.helpers

import com.synevik.library.core.models.user.HCUser
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem

internal class PreChatHelper {

    private val allItems = arrayListOf<PreChatItem>()
    private val filteredItems = arrayListOf<PreChatItem>()
    private var selectedId: String? = null
    private var hasDepartmentPicker = false
    private var departmentPickerRequired = false

    val visibleItems: List<PreChatItem>
        get() = filteredItems

    fun hasDepartmentPicker(): Boolean = hasDepartmentPicker
    fun isDepartmentPickerRequired(): Boolean = departmentPickerRequired

    /**
     * @return true if a field other than the department picker or the GDPR checkbox is visible,
     * or no required department is left unselected
     * */
    fun isFormComplete(): Boolean {
        return if (this.filteredItems.any { it.type != PreChatItem.Type.DEPARTMENT_PICKER && it.type != PreChatItem.Type.GDPR_CHECKBOX }) {
            true
        } else {
            !this.hasDepartmentPicker || !this.departmentPickerRequired || this.selectedId != null
        }
    }

    fun updateItems(data: List<PreChatItem>, user: HCUser?) {
        allItems.clear()
        allItems.addAll(data)
        filteredItems.clear()
        filteredItems.addAll(
            filterVisibleItems(data, user)
        )

        // Both picker flags come from the full data, not the filtered list, so a picker that the
        // filter hid still counts.
        hasDepartmentPicker = data.find { it.type == PreChatItem.Type.DEPARTMENT_PICKER } != null
        departmentPickerRequired =
            data.find { it.type == PreChatItem.Type.DEPARTMENT_PICKER }?.isRequired ?: false
        // Every update drops any earlier department choice.
        selectedId = null
    }

    fun setSelectedId(id: String) {
        selectedId = id
    }

    private fun filterVisibleItems(data: List<PreChatItem>, user: HCUser?): List<PreChatItem> {
        // Only input-like item types stay; with no user, or no attributes, every one of them is
        // shown, optional ones included.
        val visible = data.filter { it.type.isInputLike() }
        if (user == null) {
            return visible
        }
        val attributes = user.attributesMap ?: return visible

        val customFields = user.customData
        val key = if (customFields != null) {
            // Custom data is put in after the attributes, so it wins on a shared key: attributes
            // {"email": "a"} with customData {"email": ""} gives a blank value, and a required
            // email field stays visible.
            attributes.toMutableMap().apply { this.putAll(customFields) }
        } else {
            attributes
        }

        // only required fields the user has no value for are left
        return visible.filter { customField ->
            val value = key[customField.key]?.toString()
            (value == null || value.isBlank()) && customField.isRequired
        }
    }
}
