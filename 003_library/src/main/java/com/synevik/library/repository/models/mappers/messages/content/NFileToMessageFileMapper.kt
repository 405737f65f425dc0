/*
 * Maps a network file description into the UI file model through the shared file-creation helper,
 * using the text given at construction.
 */
package com.synevik.library.repository.models.mappers.messages.content

import com.synevik.library.repository.models.mappers.messages.AbstractFileMapper
import com.synevik.library.repository.models.remote.messages.NFile
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.Mapper

internal class NFileToMessageFileMapper(
    private val text: String
) : AbstractFileMapper(), Mapper<NFile, MessageModel.File> {
    override suspend fun map(from: NFile): MessageModel.File? = with(from) {
        // The CDN name is preferred over the plain name, and the resource type becomes the MIME
        // type.
        createMessageFile(text, originalFilename, cdnName ?: name, extension, size, url = url, mimeType = resourceType)
    }
}
