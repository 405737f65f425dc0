/*
 * Turns a tapped notification reply into a sent message. The service reads the reply text and
 * extras from the intent and sends the text through the "customer"-qualified MessagesSender. It
 * then marks that chat read through RemoteRepository and cancels the notification for the item.
 * Both dependencies come from the library's own Koin instance and are resolved only on first use.
 * The service is started, not bound, and stops itself once the work is dispatched.
 */
package com.synevik.library.core

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.RemoteInput
import com.synevik.library.repository.remote.RemoteRepository
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.utils.extensions.cancelNotification
import com.synevik.library.utils.hcKoin
import com.synevik.library.utils.logger.SyneVikLogger
import kotlinx.coroutines.launch
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

internal class HcMessageSenderService : Service(), KoinComponent {

    /**
     * Resolved on the first read of messageSender; later reads return the same instance held by
     * the lazy.
     */
    private val messagesSenderLazy = inject<MessagesSender>(named("customer"))

    private val messageSender get() = messagesSenderLazy.value

    private val remoteRepositoryLazy = inject<RemoteRepository>()

    private val remoteRepository get() = remoteRepositoryLazy.value

    /**
     * Points inject() at the library's Koin container, so these lookups do not depend on any
     * global Koin context.
     */
    override fun getKoin(): Koin {
        return hcKoin()
    }

    companion object

    private fun readChat(itemId: Int, isBroadcast: Boolean) {
        // MessagesSender serves as the coroutine scope here, so the read runs after onStartCommand
        // returns; any failure is logged instead of reaching the caller.
        messageSender.launch {
            try {
                remoteRepository.readChat(itemId, isBroadcast)
            } catch (e: Exception) {
                SyneVikLogger.logError("HcMessageSenderService", e)
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A sticky restart brings a null intent, which has no reply to send.
        if (intent != null && intent.action == "hc_action_reply") {
            // Null when the intent carries no remote-input bundle; nothing is sent in that case.
            RemoteInput.getResultsFromIntent(intent)?.let {
                val replyText = it.getString("HC_EXTRA_TEXT_REPLY")
                // A missing item id falls back to 0, which is then used for the send, the read and
                // the notification cancel.
                val itemId = intent.getIntExtra("HC_EXTRA_ITEM_ID", 0)
                val isBroadcast = intent.getBooleanExtra("HC_IS_BROADCAST", false)

                // Only a null reply is skipped; an empty string is still sent.
                replyText?.let {
                    messageSender.sendText(itemId, it, isBroadcastChat = isBroadcast)
                    readChat(itemId, isBroadcast)
                    cancelNotification(itemId)
                }
            }
        }
        // The send and the read run on messageSender's scope, so the service is not needed after
        // dispatching them.
        stopSelf(startId)
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Binding is not supported; the service is only started by intents.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
