/*
 * Chain link that rejects a message whose attached files cannot be opened or are too large,
 * emitting an error event; messages without files, or whose files all pass, continue down the
 * chain.
 */
package com.synevik.library.repository.remote.messages.chains

import androidx.lifecycle.LifecycleOwner
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.utils.extensions.FileSizeException
import com.synevik.library.utils.extensions.OpenFileException
import com.synevik.library.utils.logger.HcLogger
import kotlinx.coroutines.flow.MutableSharedFlow

class CheckFilesMessageHandler(
    private val fileMaxSize: Int,
    private val logger: HcLogger
) : BaseMessageHandler() {

    override suspend fun handle(
        message: MessageOutModel,
        events: MutableSharedFlow<MessagesSender.SendEvent>,
        lifecycleOwner: LifecycleOwner
    ): Boolean {
        logger.debug("BaseMessageHandler", "check files size")

        // A return inside this inline forEach leaves handle itself, so the first bad file stops
        // the chain with false.
        message.files?.forEach { file ->
            val uri = file.uri

            if (uri == null) {
                logger.debug("BaseMessageHandler", "file uri is null")
                events.emit(MessagesSender.SendEvent.MessageError(message.chatId, message.cid, OpenFileException()))
                return false
            }

            // The limit is inclusive: with fileMaxSize 10, a size of 10 passes and 11 fails.
            if (uri.size > fileMaxSize) {
                logger.debug("BaseMessageHandler", "file size is too big")
                events.emit(MessagesSender.SendEvent.MessageError(message.chatId, message.cid, FileSizeException()))
                return false
            }
        }

        return super.handle(message, events, lifecycleOwner)
    }
}
