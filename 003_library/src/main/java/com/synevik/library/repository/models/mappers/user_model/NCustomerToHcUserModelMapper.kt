package com.synevik.library.repository.models.mappers.user_model

import com.synevik.library.repository.models.remote.chats.chat_list_item.NCustomer
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.chat.LocationData
import com.synevik.library.utils.Mapper
import com.synevik.library.utils.extensions.parseColorOrNull
import com.synevik.library.utils.extensions.toShortName

internal class NCustomerToHcUserModelMapper : Mapper<NCustomer, HcUserModel> {
    /**
     * A server color wins when it parses; otherwise the color is derived from the id. A missing
     * hasChats becomes false. Location fields are stored both flat and in locationData, so change
     * both together.
     */
    override suspend fun map(from: NCustomer): HcUserModel = HcUserModel(
        userId = from.id,
        deviceId = from.deviceId,
        name = from.name,
        generatedName = from.generatedName,
        telegramUsername = from.telegramUsername,
        telegramBotUsername = from.telegramBotUsername,
        shortName = from.name.toShortName(),
        countryCode = from.countryCode,
        country = from.country,
        city = from.city,
        email = from.email,
        avatarColor = from.color?.parseColorOrNull() ?: HcUserModel.colorFor(from.id),
        isBlocked = from.isBlocked,
        isUnsubscribed = from.isUnsubscribed,
        hasChats = from.hasChats ?: false,
        lastOpenedChatId = from.lastOpenedChatId,
        locationData = LocationData(
            countryCode = from.countryCode,
            country = from.country,
            city = from.city,
        )
    )
}
