/*
 * Converts a list of remote pre-chat settings into pre-chat form items, keeping only enabled
 * entries.
 */
package com.synevik.library.repository.models.mappers.prechat

import com.synevik.library.repository.models.remote.application.prechat.NPreChatSettingItem
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem
import com.synevik.library.utils.Mapper

class PreChatDataListMapper() : Mapper<List<NPreChatSettingItem>, List<PreChatItem>> {

    override suspend fun map(from: List<NPreChatSettingItem>): List<PreChatItem> {
        val preChatDataMapper = PreChatDataMapper()
        // Filtering before mapping means disabled settings never reach PreChatDataMapper, and the
        // output keeps input order.
        return from.filter { it.isEnabled() }.map {
            preChatDataMapper.map(it)
        }
    }
}
