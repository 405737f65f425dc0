package com.synevik.library.core

import android.content.Intent
import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.core.repository.Repository
import com.synevik.library.screens.support_screen.SyneVikChatFragment
import com.synevik.library.utils.push.HCNotificationCenter
import com.synevik.library.utils.push.HCSocketPush

class HCFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(HELP_CRUNCH_D, "got push: ${remoteMessage.data}")

        // A push with an empty data payload is ignored entirely.
        if (remoteMessage.data.isNotEmpty()) {
            // A push without the hc_type key is not handled and produces neither a notification
            // nor a broadcast.
            if (remoteMessage.data[MESSAGE_TYPE_ID] == null)
                return

            // Show a notification only while the chat screen is not visible
            if (!SyneVikChatFragment.isActive()) {
                // The notification center is initialized before every notification rather than
                // relying on SyneVik.initialize having run.
                HCNotificationCenter.init(this)
                HCNotificationCenter.addNotification(this, HCSocketPush(remoteMessage))
            } else {
                Log.d(HELP_CRUNCH_D, "don't show push: isActive")
            }

            // Notify host app that unread messages count has been changed
            val intent = Intent(SyneVik.EVENTS).apply {
                putExtra(SyneVik.EVENT_TYPE, SyneVik.Event.ON_UNREAD_COUNT_CHANGED)
            }
            sendBroadcast(intent)
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Only the first 10 characters of the token are logged.
        Log.d(HELP_CRUNCH_D, "token: ${token.take(10)}...")
        sendRegistrationToServer(token)
    }

    private fun sendRegistrationToServer(token: String) {
        Repository.saveFirebaseToken(token)
    }

    companion object {
        private const val MESSAGE_TYPE_ID = "hc_type"
    }
}
