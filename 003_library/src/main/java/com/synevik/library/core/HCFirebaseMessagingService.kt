package com.synevik.library.core

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.repository.models.push.HCPushDataModel
import com.synevik.library.utils.extensions.sendCustomerBroadcast
import com.synevik.library.utils.extensions.sendEventWithData
import com.synevik.library.utils.firebase.FirebaseServiceHelper
import com.synevik.library.utils.logger.SyneVikLogger

open class HCFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        try {
            // SyneVik pushes go out as a customer broadcast. Any other push is passed on as
            // ON_FIREBASE_NOTIFICATION with the message under "REMOTE_MESSAGE".
            if (SyneVikExt.isSyneVikMessage(remoteMessage)) {
                SyneVikLogger.debug("HCDLog", "got push: ${remoteMessage.data}")
                val context = this.applicationContext
                context.sendCustomerBroadcast(HCPushDataModel(remoteMessage))
            } else {
                applicationContext.sendEventWithData(
                    eventType = SyneVik.Event.ON_FIREBASE_NOTIFICATION,
                    data = mapOf(
                        "REMOTE_MESSAGE" to remoteMessage
                    )
                )
            }
        } catch (e: Exception) {
            // Failures are printed and swallowed, so a bad push never crashes the service.
            e.printStackTrace()
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Re-sends the current user, with the new push token, each time the token changes.
        FirebaseServiceHelper.newToken = token
        SyneVik.updateUser(SyneVik.getUser())
    }
}
