/*
 * Maps a chat-list customer into HcUserModel through its constructor. Initials come from the name,
 * and hasChats becomes false when absent. Country code, country name and city are stored twice: as
 * flat fields and again inside a LocationData built from the same three values.
 */
package com.synevik.library.repository.models.mappers.user_model

import com.synevik.library.repository.models.remote.chats.chat_list_item.NCustomer
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.chat.LocationData
import com.synevik.library.utils.Mapper
import com.synevik.library.utils.extensions.parseColorOrNull
import com.synevik.library.utils.extensions.extractInitials

internal class NCustomerToHcUserModelMapper : Mapper<NCustomer, HcUserModel> {
    /**
     * Avatar color prefers the customer's own color string. When that string is null or
     * parseColorOrNull returns null, it falls back to the id-based pick that agents use.
     */
    override suspend fun map(from: NCustomer): HcUserModel = HcUserModel(
        id = from.id,
        deviceId = from.deviceId,
        name = from.name,
        generatedName = from.generatedName,
        telegramUsername = from.telegramUsername,
        telegramBotUsername = from.telegramBotUsername,
        shortName = from.name.extractInitials(),
        countryCode = from.countryCode,
        countryName = from.country,
        city = from.city,
        email = from.email,
        avatarColor = from.color?.let { parseColorOrNull(it) } ?: HcUserModel.pickAvatarColor(from.id),
        isBlocked = from.isBlocked,
        isUnsubscribed = from.isUnsubscribed,
        hasChats = from.hasChats ?: false,
        lastOpenedChatId = from.lastOpenedChatId,
        location = LocationData(
            countryCode = from.countryCode,
            countryName = from.country,
            cityName = from.city,
        )
    )
}
