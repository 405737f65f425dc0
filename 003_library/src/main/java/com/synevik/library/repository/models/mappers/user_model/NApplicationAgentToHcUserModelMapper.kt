/*
 * Builds a chat HcUserModel from an application agent by filling a default-constructed model in
 * place.
 */
package com.synevik.library.repository.models.mappers.user_model

import com.synevik.library.repository.models.remote.application.NApplicationAgent
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.utils.Mapper
import com.synevik.library.utils.constants.resolveImageUrl
import com.synevik.library.utils.extensions.extractInitials

internal class NApplicationAgentToHcUserModelMapper : Mapper<NApplicationAgent, HcUserModel> {

    override suspend fun map(from: NApplicationAgent): HcUserModel = HcUserModel().apply {
        id = from.id
        name = from.fullName
        // Reads name, so it must come after the assignment above.
        shortName = name.extractInitials()
        avatar = resolveImageUrl(0, from.avatar)
        isVisible = from.isVisible
        isVisibleInChats = from.isVisibleInChat
        isOnline = from.isOnline
        // The color is derived from the agent id, not sent by the server.
        avatarColor = HcUserModel.pickAvatarColor(from.id)
        isDisabled = from.isDisabled
        // A null department list becomes empty.
        departments = from.departments.orEmpty()
    }
}
