/*
 * Gives file mappers two builders of MessageModel.File. createFile is for files known by a local
 * uri or a URL and derives the extension from the name. createMessageFile is for files stored on
 * the server and takes the extension as given, with a size that is required.
 */
package com.synevik.library.repository.models.mappers.messages

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.text.toHumanReadableByteCount
import com.synevik.library.utils.uri.SUri

/**
 * Builds the files of messages; sizes are written readable ("1.5 KiB").
 */
internal abstract class AbstractFileMapper {

    /**
     * The extension is the text after the last dot: "report.pdf" gives "pdf", while a name with no
     * dot or one ending in a dot gives null. A null size stays null.
     */
    protected fun createFile(
        text: String?,
        name: String?,
        fileUrl: String?,
        thumbnailUrl: String? = null,
        mimeType: String? = null,
        size: Long? = null,
        extra: SUri? = null,
    ) = MessageModel.File(
        text = text,
        name = name,
        url = fileUrl,
        thumbnailUrl = thumbnailUrl,
        mimeType = mimeType,
        size = size?.toHumanReadableByteCount(false),
        extension = name?.substringAfterLast('.', "")?.takeIf { it.isNotEmpty() },
        uri = extra,
    )

    /**
     * A file the server stores under name; shown under its original name.
     */
    protected fun createMessageFile(
        text: String?,
        originalFilename: String?,
        name: String?,
        extension: String?,
        size: Long,
        url: String?,
        mimeType: String? = null,
    ): MessageModel.File? = MessageModel.File(
        text = text,
        name = originalFilename ?: name,
        url = url,
        mimeType = mimeType,
        size = size.toHumanReadableByteCount(false),
        extension = extension,
    )
}
