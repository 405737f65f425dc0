package com.synevik.library.repository.models.mappers.prechat

import android.text.InputType
import android.util.Patterns
import com.synevik.library.repository.models.remote.application.prechat.NPreChatSettingItem
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem
import com.synevik.library.utils.Mapper

/**
 * Turns the pre-chat form settings into its input rows: the attribute is the row's key and field,
 * the phrase key its hint; e-mail and phone rows get their keyboards (and e-mail its pattern), a department row is the picker.
 */
internal class PreChatDataMapper : Mapper<NPreChatSettingItem, PreChatItem> {

    override suspend fun map(from: NPreChatSettingItem): PreChatItem {
        val fieldType = PreChatItem.FieldType.fromValue(from.attribute)
        val inputType = when (fieldType) {
            PreChatItem.FieldType.EMAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            PreChatItem.FieldType.PHONE -> InputType.TYPE_CLASS_PHONE
            else -> InputType.TYPE_CLASS_TEXT
        }
        val regex = Patterns.EMAIL_ADDRESS.pattern().takeIf { fieldType == PreChatItem.FieldType.EMAIL }
        return PreChatItem(from.phraseKey, from.attribute, from.required, inputType, regex).apply {
            this.fieldType = fieldType
            if (fieldType == PreChatItem.FieldType.DEPARTMENT) type = PreChatItem.Type.DEPARTMENT_PICKER
        }
    }

    /**
     * Only the settings shown on the form become rows.
     */
    suspend fun map(from: List<NPreChatSettingItem>): List<PreChatItem> = mapList(from.filter { it.isEnabled() })
}
