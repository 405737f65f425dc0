/*
 * Turns a reply typed into a notification's inline reply field into a sent chat message. onReceive
 * handles only the reply action. It takes the text from the RemoteInput results and the chat id
 * and broadcast flag from the intent extras, then marks the chat read and sends the text. Both
 * helpers come lazily from the hcKoin container, the sender under the "customer" qualifier.
 */
package com.synevik.library.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.RemoteInput
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.use_cases.HcReadChatUseCase
import com.synevik.library.utils.hcKoin
import com.synevik.library.utils.logger.SyneVikLogger
import kotlinx.coroutines.launch
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

class HcMessageReplyReceiver : BroadcastReceiver(), KoinComponent {
    private val messagesSenderLazy: Lazy<MessagesSender> = inject(
        qualifier = named("customer")
    )
    private fun getMessagesSender(): MessagesSender = messagesSenderLazy.value

    private val readChatUseCaseLazy: Lazy<HcReadChatUseCase> = inject()
    private fun getReadChatUseCase(): HcReadChatUseCase = readChatUseCaseLazy.value

    override fun getKoin(): Koin = hcKoin()

    override fun onReceive(context: Context?, intent: Intent) {
        if (intent.action == "com.synevik.library.ACTION_MESSAGE_REPLY") {
            // RemoteInput Bundle to retrieve the reply text
            val remoteInput = RemoteInput.getResultsFromIntent(intent)
            // Retrieving the data from Intent
            val text = remoteInput?.getString("HC_EXTRA_TEXT_REPLY")
            // A missing chat id falls back to 0, and that id is still used for both the read and
            // the send calls.
            val itemId = intent.getIntExtra("HC_EXTRA_ITEM_ID", 0)
            val isBroadcast =
                intent.getBooleanExtra("HC_IS_BROADCAST", false)
            // Without reply text nothing is read or sent.
            text?.let {
                readChat(itemId, isBroadcast)
                getMessagesSender().sendText(
                    chatId = itemId,
                    text = it,
                    isBroadcastChat = isBroadcast,
                )
            }
        }
    }

    private fun readChat(itemId: Int, isBroadcast: Boolean) {
        // The read runs as a coroutine in the sender's own scope and is not awaited, so sendText
        // starts without waiting for it; its failures are only logged.
        getMessagesSender().launch {
            try {
                getReadChatUseCase().readChat(itemId, isBroadcast)
            } catch (e: Exception) {
                SyneVikLogger.errorException("HcMessageSenderService", e)
            }
        }
    }

    companion object
}
