/*
 * Maps a remote NFile to MessageModel.File through createFile. The original filename becomes the
 * name, the url becomes the file url, and the resource type becomes the mime type. The size and
 * the constructor text are passed on, and the thumbnail is always null.
 */
package com.synevik.library.repository.models.mappers.messages

import com.synevik.library.repository.models.remote.messages.NFile
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.Mapper

internal class NFileToMessageFileMapper(private val text: String?) : AbstractFileMapper(),
    Mapper<NFile, MessageModel.File> {

    override suspend fun map(from: NFile): MessageModel.File {
        val name = from.originalFilename
        val url = from.url
        val thumbnailUrl: String? = null
        val mimeType = from.resourceType
        val size = from.size
        return createFile(text = text, name = name, fileUrl = url, thumbnailUrl = thumbnailUrl, mimeType = mimeType, size = size)
    }
}
