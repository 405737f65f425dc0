/*
 * When the outgoing message has attachment URIs, stores rows for the files not yet marked
 * uploaded, uploads every attachment through the upload warden, then replaces the message's file
 * list with entries built from the stored rows of the returned CDN names. Only then does it pass
 * the message on to the base handler. A message without attachments goes straight to the base
 * handler.
 */
package com.synevik.library.repository.remote.messages.chains

import androidx.lifecycle.LifecycleOwner
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.remote.messages.UploadWarden
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.repository.storage.database.dao.FilesDao
import com.synevik.library.repository.storage.database.models.chat.files.DFile
import com.synevik.library.utils.logger.HcLogger
import kotlinx.coroutines.flow.MutableSharedFlow

internal class UploadFileHandler(
    private val filesDao: FilesDao,
    private val uploadWarden: UploadWarden,
    private val logger: HcLogger
) : BaseMessageHandler() {

    override suspend fun handle(
        message: MessageOutModel,
        events: MutableSharedFlow<MessagesSender.SendEvent>,
        lifecycleOwner: LifecycleOwner
    ): Boolean {
        val uris = message.getAttachmentUris()
        if (uris.isEmpty()) return super.handle(message, events, lifecycleOwner)
        logger.debug("BaseMessageHandler", "upload files. count: ${uris.size}")

        // Files that are already uploaded are not stored again
        val newFiles = uris
            .map {
                val file = filesDao.getFile(it.uri.toString())
                // The takeIf is called on the handler itself, so it yields null when a stored row
                // already has status UPLOADED; only unknown or unfinished files become new rows.
                return@map takeIf {
                    file == null || file.status != DFile.Status.UPLOADED
                }
                    ?.run {
                        DFile.fromUri(it)
                    }
            }
            .filterNotNull()
        filesDao.insertFiles(newFiles)

        // All URIs are uploaded, including those already marked uploaded; the names returned are
        // looked up again below.
        val uploadedCdnNames = uploadWarden.upload(lifecycleOwner, uris, message.cid)

        val files = uploadedCdnNames
            .mapNotNull {
                // A returned name with no stored row is dropped, so the file list can be shorter
                // than the upload result.
                filesDao.getFile(it)?.run {
                    val builder = MessageOutModel.File.Builder()
                    builder.setName(cdnName)
                    builder.setExtension(type)
                    builder.setOriginalName(name)
                    builder.setSize(size)
                    builder.setResourceType(type)
                    builder.build()
                }
            }

        message.files = files

        return super.handle(message, events, lifecycleOwner)
    }
}
