package com.synevik.library.core

import com.google.firebase.messaging.RemoteMessage

/**
 * Tells the SDK's own pushes from the host app's: a SyneVik push carries the chat it belongs to and
 * its type.
 */
object SyneVikExt {
    @JvmStatic
    fun isSyneVikMessage(remoteMessage: RemoteMessage): Boolean =
        remoteMessage.data.containsKey("chatId") && remoteMessage.data.containsKey("type")
}
