/*
 * Declares the persisted customer and device data; clearLastChatId has a default body that sets
 * lastChatId to null, which implementations store in their own way.
 */
package com.synevik.library.repository.storage.local.client

import com.synevik.library.core.models.user.HCUser

internal interface CustomerRepository {
    var userId: Int?

    var userModelId: String?

    fun clearUserModelId()

    var deviceId: Int

    fun getDeviceIdWithLiveInfo(): Pair<Int, Boolean>

    var user: HCUser?

    var isLastChatBroadcast: Boolean

    var chatScreen: String?

    var lastChatId: Int?

    fun clearLastChatId() {
        lastChatId = null
    }

    var lastSavedUserDataHash: Int

    fun clear(force: Boolean = false)
}
