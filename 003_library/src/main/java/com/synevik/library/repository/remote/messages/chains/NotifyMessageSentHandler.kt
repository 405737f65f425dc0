package com.synevik.library.repository.remote.messages.chains

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import com.synevik.library.R
import com.synevik.library.repository.models.mappers.messages.MessageOutModelToSendModelMapper
import com.synevik.library.repository.models.push.HCPushDataModel
import com.synevik.library.repository.remote.messages.MessagesSender.SendEvent
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.repository.remote.messages.model.MessageSendModel
import com.synevik.library.utils.extensions.sendCustomerBroadcast

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Never calls super, so this handler always ends the chain.
 */
internal abstract class NotifyMessageSentHandler(
    private val context: Context
) : BaseMessageHandler() {

    override suspend fun handle(
        message: MessageOutModel,
        events: MutableSharedFlow<SendEvent>,
        lifecycleOwner: LifecycleOwner
    ): Boolean {
        val sentMessage = MessageOutModelToSendModelMapper().map(message)
        // Subclasses can override showReplyNotification to change the returned chain result.
        return showReplyNotification(message, sentMessage)
    }

    /**
     * Shows text and sender from the mapped send model and the chat id from
     * the original message.
     */
    open fun showReplyNotification(message: MessageOutModel, sentMessage: MessageSendModel): Boolean {
        // Shows the sent message as a local reply notification; the unread count is unchanged.
        context.sendCustomerBroadcast(
            HCPushDataModel(
                type = HCPushDataModel.PushType.REPLY,
                text = sentMessage.text,
                from = sentMessage.from,
                chatId = message.chatId,
                authorName = context.getString(R.string.notifications_you)
            ),
            sendSdkEvent = false
        )
        return true
    }
}

/**
 * The last step of the customer's send chain: shows the sent message as a local reply
 * notification.
 */
internal class SdkNotifyMessageSentHandler(context: Context) : NotifyMessageSentHandler(context)
