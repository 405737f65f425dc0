/*
 * Holds the pre-chat form's state and checks it against the form's item definitions. That state is
 * the typed field values, the GDPR checkbox state and the chosen department. Callers feed it
 * through setItems, putValue, setGdprChecked and setSelectedDepartment, then call validate.
 * validate reports exactly one outcome per call through the Listener: the first failure it finds,
 * or a pass. The checks run in a fixed order: INPUT items in list order, then the GDPR checkbox,
 * then the department picker. With no listener set, validate still runs but its result goes
 * nowhere.
 */
package com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.helpers

import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem

internal class PreChatValidatorHelper {

    private val values = HashMap<String, String?>()
    private var gdprChecked = false
    private var gdprRequired = false
    private var selectedDepartment: String? = null
    private var items: List<PreChatItem>? = null
    private var listener: Listener? = null

    /**
     * A null or blank value fails only when the item is required. Otherwise the item's regex, if
     * it has one, must match the whole value. For example, a regex of [0-9]+ rejects "12a" with
     * VALIDATION and accepts "12".
     */
    private fun validateValue(
        item: PreChatItem,
        value: String?
    ): FailedReason {
        if (value == null || value.isBlank()) {
            return if (item.isRequired) FailedReason.REQUIRED else FailedReason.NONE
        }

        val regex = item.validationRegex
        if (regex == null) {
            return FailedReason.NONE
        }

        // The pattern is compiled again on every call, and matches needs the full string to match,
        // not just a substring.
        if (!Regex(regex).matches(value)) {
            return FailedReason.VALIDATION
        }

        return FailedReason.NONE
    }

    /**
     * Only the first GDPR_CHECKBOX item counts. A list without one means the checkbox is never
     * required.
     */
    private fun isGdprRequired(data: List<PreChatItem>) =
        data.find { it.type == PreChatItem.Type.GDPR_CHECKBOX }?.isRequired ?: false

    fun getItems() = items ?: emptyList()

    fun getValues() = values

    fun getSelectedDepartment() = selectedDepartment

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setItems(data: List<PreChatItem>) {
        items = data
        // The GDPR requirement is worked out once here, so a changed item list must come through
        // setItems again.
        gdprRequired = isGdprRequired(data)
    }

    fun setGdprChecked(checked: Boolean) {
        gdprChecked = checked
    }

    fun putValue(
        key: String,
        value: String?
    ) {
        values[key] = value
    }

    fun setSelectedDepartment(value: String?) {
        selectedDepartment = value
    }

    fun validate() {
        // A null or empty item list passes at once, whatever the GDPR and department state.
        if (items.isNullOrEmpty()) {
            listener?.onValidationPassed()
            return
        }

        val departmentItem = items?.find { it.type == PreChatItem.Type.DEPARTMENT_PICKER }
        val inputItems = items?.filter {
            it.type != PreChatItem.Type.DEPARTMENT_PICKER &&
                    it.type != PreChatItem.Type.GDPR_CHECKBOX
        }

        // Of the remaining types only INPUT items are checked, and the early return means only the
        // first failing field is reported.
        inputItems?.let {
            for (item in it) {
                if (item.type == PreChatItem.Type.INPUT) {
                    // A key never given to putValue reads as null and is treated as blank.
                    val value = values[item.key]
                    val validationResult = validateValue(item, value)
                    if (validationResult != FailedReason.NONE) {
                        listener?.onItemFailed(item, validationResult)
                        return
                    }
                }
            }
        }

        if (!gdprChecked && gdprRequired) {
            listener?.onTypeFailed(PreChatItem.Type.GDPR_CHECKBOX, FailedReason.REQUIRED)
            return
        }

        // Only a null department fails here. Any non-null string, even an empty one, passes.
        if (departmentItem != null && selectedDepartment == null && departmentItem.isRequired) {
            listener?.onTypeFailed(PreChatItem.Type.DEPARTMENT_PICKER, FailedReason.REQUIRED)
            return
        }

        listener?.onValidationPassed()
    }

    interface Listener {

        fun onValidationPassed()

        fun onItemFailed(item: PreChatItem, reason: FailedReason)

        fun onTypeFailed(type: PreChatItem.Type, reason: FailedReason)
    }

    /**
     * NONE is used only inside validateValue to mean success. The listener gets REQUIRED or
     * VALIDATION.
     */
    enum class FailedReason {
        NONE, REQUIRED, VALIDATION
    }
}
