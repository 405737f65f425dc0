package com.synevik.library.ui.screens.chat.delegates

import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem

/**
 * The pre-chat form's fields still to fill in, and whether the form must be shown.
 */
internal interface PreChatDelegate {
    val visibleItems: List<PreChatItem>
    val hasDepartmentPicker: Boolean
    val departmentPickerRequired: Boolean
    val preChatEnabled: Boolean

    fun isPreChatRequired(): Boolean
    fun setPreChatEnabled(enabled: Boolean)
    fun setDepartmentId(departmentId: String?)
    fun refresh()
}
