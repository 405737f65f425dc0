package com.synevik.library.repository.remote.messages.chains

import android.content.Context

/**
 * The SDK's last step of the send chain: the sent message joins the chat's notification as a reply
 * (the reply only extends a notification already shown).
 */
internal class SdkNotifyMessageSentHandler(context: Context) : NotifyMessageSentHandler(context)
