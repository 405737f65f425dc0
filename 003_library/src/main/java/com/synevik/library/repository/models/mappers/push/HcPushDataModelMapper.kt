/*
 * Turns the string data map of a Firebase push message into an HCPushDataModel, reading each key
 * on its own and using a fixed fallback where a key is absent.
 */
package com.synevik.library.repository.models.mappers.push

import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.repository.models.push.HCPushDataModel
import com.synevik.library.utils.Mapper
import com.synevik.library.utils.constants.getFileUrlByType
import com.synevik.library.utils.emojify.EmojiUtils
import com.synevik.library.utils.extensions.nullIfBlank

internal class HcPushDataModelMapper : Mapper<RemoteMessage, HCPushDataModel> {

    override suspend fun map(from: RemoteMessage): HCPushDataModel {
        val app = from.data["app"]?.nullIfBlank() ?: "agent"
        val type = HCPushDataModel.PushType.findByLabel(from.data["type"]?.nullIfBlank())
        val color = from.data["color"]?.nullIfBlank() ?: "#ffea6069"
        val authorName = from.data["authorName"]?.nullIfBlank() ?: "Agent"
        // Avatar stays null when missing; otherwise the value is turned into a URL by
        // getFileUrlByType with type 0.
        val avatar = from.data["avatar"]?.nullIfBlank()?.let { getFileUrlByType(0, it) }
        val text = EmojiUtils.emojify(from.data["text"]?.nullIfBlank())
        // A value that is not an integer or does not fit in Int, such as "abc", gives -1.
        val chatId = from.data["chatId"]?.toIntOrNull() ?: -1
        // String.toBoolean is true only for "true" in any letter case, so "1" or "yes" gives
        // false.
        val isNewChat = from.data["isNewChat"]?.toBoolean() ?: false
        val isBroadcast = from.data["isBroadcast"]?.toBoolean() ?: false
        val sender = from.data["sender"]?.nullIfBlank() ?: "agent"
        val fileType = from.data["fileType"]?.nullIfBlank()
        val organization = from.data["organization"]?.nullIfBlank()
        // A missing or non-integer badge becomes 1.
        val badge = from.data["badge"]?.toIntOrNull() ?: 1
        // Arguments are positional, so their order must match the HCPushDataModel constructor.
        return HCPushDataModel(
            app, type, color, authorName, avatar, text, chatId, isNewChat, isBroadcast, sender, fileType, organization, badge
        )
    }
}
