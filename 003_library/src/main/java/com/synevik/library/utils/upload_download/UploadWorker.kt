/*
 * Uploads a batch of content URIs as a background WorkManager job and records each upload in the
 * local files table. The companion's enqueue stores the URIs as indexed input keys, doWork reads
 * them back, and startUpload uploads every URI concurrently and merges the per-file results into a
 * single worker Result. Each upload first checks the stored row to skip files already uploaded,
 * then sends the bytes as a multipart part whose body reports progress. The worker's output
 * carries the uploaded paths under "files" and any error text under "message".
 */
package com.synevik.library.utils.upload_download

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.repository.storage.database.dao.FilesDao
import com.synevik.library.repository.storage.database.models.chat.files.DFile
import com.synevik.library.repository.storage.database.models.chat.files.DFile.Status
import com.synevik.library.utils.hcKoin
import com.synevik.library.utils.logger.HcLogger
import com.synevik.library.utils.uri.SUri
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@SuppressLint("RestrictedApi")
class UploadWorker(
    private val appContext: Context,
    workerParams: WorkerParameters
): CoroutineWorker(appContext, workerParams), KoinComponent {

    /**
     * Dependencies are resolved from the container returned by hcKoin() rather than from a global
     * Koin instance.
     */
    override fun getKoin(): Koin = hcKoin()

    /**
     * Each injected dependency is resolved lazily on first access, which happens inside doWork.
     */
    private val remoteRepository: HcRemoteRepository by inject()
    private val filesDao: FilesDao by inject()
    private val logger: HcLogger by inject()

    override suspend fun doWork(): Result {
        // Only keys starting with "path" are read. These are the "path0", "path1", … keys written
        // by enqueue.
        return inputData.keyValueMap.map { (key, value) ->
            if (key.startsWith("path")) {
                SUri(appContext, value.toString())
            } else null
        }.filterNotNull().let { uris ->
            startUpload(uris.toList())
        }
    }

    /**
     * All uploads run as sibling coroutines, and awaitAll suspends until every one has produced a
     * Result. Each upload reports its own failure as a Result rather than throwing.
     */
    private suspend fun startUpload(uris: List<SUri>): Result {
        return coroutineScope {
            val results = uris.map { async { uploadUri(it) } }.awaitAll()
            val errors = results.filterIsInstance<Result.Failure>()
            val successes = results.filterIsInstance<Result.Success>()
            val data = successes.mapNotNull {
                it.outputData.getString("path")
            }

            when {
                // The branches are checked in order. With no input URIs, or no successful uploads,
                // data is empty and this failure wins. For example, 3 URIs with 1 failure falls
                // through to the last branch: success with 2 paths plus a "Failed to upload some
                // files" message.
                data.toTypedArray().isEmpty() -> Result.failure(
                    Data.Builder()
                        .put("message", "Failed to upload all files")
                        .build()
                )
                errors.isEmpty() -> Result.success(
                    Data.Builder()
                        .put("files", data.toTypedArray())
                        .build()
                )
                errors.size == results.size -> Result.failure(
                    Data.Builder()
                        .put("message", "Failed to upload all files\n - " + errors.joinToString("\n - ") {
                            it.outputData.getString("message") ?: ""
                        })
                        .build()
                )
                else -> Result.success(
                    Data.Builder().put("files", data.toTypedArray())
                        .put("message", "Failed to upload some files\n - " + errors.joinToString("\n - ") {
                            it.outputData.getString("message") ?: ""
                        })
                        .build()
                )
            }
        }
    }

    /**
     * Gives one file's outcome as a Result whose output data always includes "path", so
     * startUpload can collect successful paths and failure messages.
     */
    private suspend fun uploadUri(uri: SUri): Result {
        return coroutineScope {
            val uriPath = uri.uri.toString()
            val dbFile = filesDao.getFile(uriPath)

            // An uploaded file of the same size is not uploaded again
            if (dbFile != null && dbFile.status == Status.UPLOADED && dbFile.size == uri.size) {
                logger.debug("HCLog", "File already uploaded: ${dbFile.url}")
                // The reused output is built from the stored row, so both "format" and "mimeType"
                // come from its type column.
                Result.success(
                    Data.Builder()
                        .putString("originalFilename", dbFile.name)
                        .putString("url", dbFile.url)
                        .putString("format", dbFile.type)
                        .putString("cdnName", dbFile.cdnName)
                        .putLong("size", dbFile.size)
                        .putString("mimeType", dbFile.type)
                        .putString("path", uri.uri.toString())
                        .build()
                )
            } else {
                // The row is marked UPLOADING before any reading, and the catch below moves it to
                // ERROR, so a failed attempt is never left in this state.
                filesDao.updateStatus(uriPath, Status.UPLOADING)

                try {
                    // The whole file is held in memory, because the counting body needs the byte
                    // array. A null stream becomes an exception and takes the failure path.
                    val bytes = appContext.contentResolver.openInputStream(uri.uri)?.use { it.readBytes() }
                        ?: throw IllegalStateException("Can't read file")

                    // Each progress callback launches a coroutine in this scope, and the scope
                    // waits for them before returning. The value is already a percentage from 0
                    // to 100. "path" tells observers which file it belongs to.
                    val part = createFilePart(uri.name ?: "", uri.mimeType, bytes) { progress ->
                        launch {
                            setProgress(
                                Data.Builder()
                                    .put("progress", progress)
                                    .put("path", uriPath)
                                    .build()
                            )
                        }
                    }

                    val uploadData = remoteRepository.uploadFile(part)
                    // This reverses the URLEncoder.encode applied to the part's filename. For
                    // example, "a b.pdf" is sent as "a+b.pdf" and comes back as "a b.pdf". If
                    // decoding throws, the raw returned name is kept.
                    val originalFileName = withContext(Dispatchers.IO) {
                        try {
                            URLDecoder.decode(uploadData.originalFilename, "UTF-8")
                        } catch (e: Exception) {
                            uploadData.originalFilename
                        }
                    }

                    val data = Data.Builder()
                        .putString("originalFilename", originalFileName)
                        .putString("url", uploadData.url)
                        .putString("format", uploadData.format)
                        .putString("cdnName", uploadData.publicId)
                        .putLong("size", uploadData.bytes ?: 0L)
                        .putString("mimeType", uri.mimeType)
                        .putString("path", uriPath)
                        .build()

                    // The row is read again after the upload. An existing row keeps its other
                    // columns and only gains the CDN name, URL and UPLOADED status. A missing row
                    // is inserted, with null response fields stored as empty strings or 0.
                    val storedFile = filesDao.getFile(uriPath)
                    if (storedFile != null) {
                        filesDao.updateFile(
                            storedFile.copy(
                                cdnName = uploadData.publicId ?: "",
                                url = uploadData.url ?: "",
                                status = Status.UPLOADED
                            )
                        )
                    } else {
                        filesDao.insertFile(
                            DFile(
                                uriPath,
                                originalFileName ?: "",
                                uploadData.publicId ?: "",
                                uploadData.bytes ?: 0L,
                                uploadData.url ?: "",
                                uri.mimeType,
                                Status.UPLOADED
                            )
                        )
                    }

                    Result.success(data)
                } catch (e: Exception) {
                    logger.error("HCLog", "Upload error: ${e.localizedMessage}")
                    e.printStackTrace()

                    filesDao.updateStatus(uriPath, Status.ERROR)

                    // The message stored here is what startUpload joins into its summary text.
                    Result.failure(
                        Data.Builder()
                            .put("path", uriPath)
                            .put("message", e.localizedMessage)
                            .build()
                    )
                }
            }
        }
    }

    /**
     * Covers the whole array, from offset 0 to bytes.size. An unparseable MIME type gives a null
     * media type rather than an error.
     */
    private fun createRequestBody(mimeType: String, bytes: ByteArray): RequestBody {
        return bytes.toRequestBody(mimeType.toMediaTypeOrNull(), 0, bytes.size)
    }

    /**
     * Wraps the plain body so each progress value from the counting body is logged and then passed
     * to the caller's emitter.
     */
    private fun createCountingRequestBody(mimeType: String, bytes: ByteArray, emitter: (Float) -> Unit): RequestBody {
        val requestBody = createRequestBody(mimeType, bytes)
        return CountingRequestBody(bytes, requestBody) { progress ->
            logger.debug("WRITE_PROGRESS", "progress: $progress")
            emitter(progress)
        }
    }

    private fun createFilePart(filename: String, mimeType: String, bytes: ByteArray, emitter: (Float) -> Unit): MultipartBody.Part {
        // The part is sent under the form field "file". The filename is URL-encoded here, and
        // uploadUri decodes the name the server returns.
        return MultipartBody.Part.createFormData("file", URLEncoder.encode(filename, "utf-8"), createCountingRequestBody(mimeType, bytes, emitter))
    }

    /**
     * Calls block for every value from `from` down to 0 inclusive and waits delay_ms after each
     * call, including the last. For example, from = 3 gives 3, 2, 1, 0 with four delays.
     */
    suspend fun countdown(from: Int, delay_ms: Long, block: (Int) -> Unit) {
        (from downTo 0).forEach { element ->
            block(element)
            delay(delay_ms)
        }
    }

    companion object {
        /**
         * Keys are numbered by list position ("path0", "path1", …), and these are the only keys
         * doWork reads. The returned request id can be used to observe this job's progress and
         * output through WorkManager.
         */
        fun enqueue(context: Context, uris: List<SUri>, cid: String): UUID {
            val dataParams = uris.withIndex().map { (i, uri) ->
                "path$i" to uri.uri.toString()
            }.toMap()

            val myWorkBuilder= OneTimeWorkRequest.Builder(UploadWorker::class.java)
                .setInputData(Data(dataParams))
            val request = myWorkBuilder.build()

            // The single request is started as a one-step chain, so it runs as soon as WorkManager
            // schedules it.
            WorkManager.getInstance(context)
                .beginWith(request)
                .enqueue()
            return request.id
        }
    }
}
