package com.synevik.library.repository.models.mappers.user_model

import com.synevik.library.repository.storage.database.models.chat.agents.DAgent
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.utils.Mapper
import com.synevik.library.utils.extensions.extractInitials

/**
 * A stored agent row as a user model; the avatar color depends only on the agent id.
 */
internal class UserModelDAgentMapper : Mapper<DAgent, HcUserModel> {

    override suspend fun map(from: DAgent): HcUserModel = HcUserModel().apply {
        id = from.id
        name = from.fullName
        shortName = from.fullName.extractInitials()
        avatar = from.avatar
        isOnline = from.isOnline
        isDisabled = from.isDisabled
        isVisible = from.isVisible
        avatarColor = HcUserModel.pickAvatarColor(from.id)
    }
}
