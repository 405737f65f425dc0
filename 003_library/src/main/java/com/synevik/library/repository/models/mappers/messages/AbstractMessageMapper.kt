package com.synevik.library.repository.models.mappers.messages

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart

/**
 * What message mappers share: files become parts of their message, images as images.
 */
internal abstract class AbstractMessageMapper {

    protected fun processFiles(files: List<MessageModel.File>): List<MessagePart> = files.map { file ->
        if (file.mimeType?.startsWith("image") == true) {
            MessagePart.Image(url = file.url, uri = file.uri)
        } else {
            MessagePart.File(file)
        }
    }
}
