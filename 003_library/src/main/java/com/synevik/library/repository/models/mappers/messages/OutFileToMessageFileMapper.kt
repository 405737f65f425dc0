package com.synevik.library.repository.models.mappers.messages

import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.Mapper

/**
 * Builds a file for an outgoing message, forwarding its local uri along with the constructor text.
 */
internal class OutFileToMessageFileMapper(private val text: String?) :
    AbstractFileMapper(), Mapper<MessageOutModel.File, MessageModel.File> {

    override suspend fun map(from: MessageOutModel.File): MessageModel.File {
        // Arguments are positional, so their order must match createFile's parameters.
        return createFile(
            text,
            from.originalName,
            from.cdnName,
            null,
            from.uri?.mimeType ?: from.resourceType,
            from.size,
            from.uri,
        )
    }

}
