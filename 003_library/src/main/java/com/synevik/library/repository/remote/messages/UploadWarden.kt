/*
 * Tracks file uploads run by WorkManager workers and reports their progress, success or failure on
 * a shared flow. upload first waits on a worker already running for any of the given paths, then
 * enqueues one new UploadWorker for the paths that have none, suspending each time until the
 * observed WorkInfo finishes, and collects the returned file paths. Three concurrent collections
 * hold the shared state: path to worker id, (cid, path) pairs linking messages to paths, and paths
 * announced through addSubscriptions. clearPathState drops a path from all three when its worker
 * finishes or its upload is cancelled, and every emission runs in the caller's lifecycleScope.
 */
package com.synevik.library.repository.remote.messages

import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.work.Data
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.synevik.library.utils.extensions.OpenFileException
import com.synevik.library.utils.logger.HcLogger
import com.synevik.library.utils.upload_download.UploadWorker
import com.synevik.library.utils.uri.SUri
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Class for managing state of files which are loading now
 */

internal class UploadWarden(
    private val context: Context,
    private val logger: HcLogger,
) {

    /**
     * Default MutableSharedFlow with no replay and no buffer: emit suspends until current
     * collectors take the value, and a value emitted while nobody collects is lost.
     */
    private val mutableProgressFlow =
        MutableSharedFlow<FileDownloadProgressState>()
    val progressFlow: SharedFlow<FileDownloadProgressState> = mutableProgressFlow.asSharedFlow()
    /**
     * Keyed by the uri string; all paths enqueued together map to the same worker id.
     */
    private val uploadQueueKeys: ConcurrentMap<String, UUID> = ConcurrentHashMap()
    private val downloadQueueKeys: ConcurrentMap<String, Any> = ConcurrentHashMap()
    /**
     * One pair per message and path, so a path attached to two messages has two pairs, which
     * cancelUpload counts.
     */
    private val pathMessagesRelation = CopyOnWriteArraySet<Pair<String, String>>()
    /**
     * Paths stay here, and so count as pending in isPending, until an upload call maps them to a
     * worker or clearPathState runs.
     */
    private val subscriptionQueue = CopyOnWriteArraySet<String>()

    /**
     * uriPath is open so each subclass can make it non-null or mutable.
     */
    sealed class FileDownloadProgressState(open val uriPath: String?) {

        class ProgressUpload(override val uriPath: String, val progress: Float) :
            FileDownloadProgressState(uriPath)

        class ProgressDownload : FileDownloadProgressState(null) {

            override var uriPath: String? = null
            var progress: Float = 0.0f
        }

        class SuccessLoad(override val uriPath: String) : FileDownloadProgressState(uriPath)

        // cid is null for a worker failure and holds the cancelling message's cid when the user
        // cancelled.
        class FailedLoad(
            override val uriPath: String,
            val cid: String?,
            val canceledByUser: Boolean
        ) : FileDownloadProgressState(uriPath)
    }

    private suspend fun subscribeOnUploading(
        sUris: List<SUri>,
        cid: String,
        owner: LifecycleOwner,
        result: MutableList<String>,
    ) {
        // Only the first path with a running worker is used; only the paths already mapped to
        // that worker are joined here, and uploadFiles enqueues the rest.
        val workerId = sUris.firstNotNullOfOrNull { uploadQueueKeys[it.uri.toString()] }

        if (workerId != null) {
            sUris.filter { uploadQueueKeys[it.uri.toString()] == workerId }.forEach {
                val path = it.uri.toString()
                uploadQueueKeys[path] = workerId
                pathMessagesRelation.add(cid to path)
                subscriptionQueue.remove(path)
            }
            // Suspends until handleWorkData resumes or cancels the continuation; the LiveData
            // observer stays attached to owner afterwards, so later WorkInfo updates reach
            // handleWorkData again, where the isActive checks prevent a second resume.
            val files = suspendCancellableCoroutine<List<String>> { cancellableContinuation ->
                WorkManager
                    .getInstance(context)
                    .getWorkInfoByIdLiveData(workerId)
                    .observe(owner) {
                        handleWorkData(
                            lifecycleOwner = owner,
                            cancellableContinuation = cancellableContinuation,
                            info = it
                        )
                    }
            }
            result.addAll(files)
        }
    }

    private suspend fun uploadFiles(
        sUris: List<SUri>,
        cid: String,
        owner: LifecycleOwner,
        result: MutableList<String>,
    ) {
        // Example: with paths a, b, c where a is already mapped to worker W, subscribeOnUploading
        // has waited on W for a, and here only b and c are selected for one new worker.
        val needToUpload = sUris.filterTo(ArrayList()) {
            uploadQueueKeys[it.uri.toString()] == null
        }
        // Every path already has a worker, so nothing is enqueued and result keeps only what the
        // joined worker returned.
        if (needToUpload.isEmpty()) return

        val files = suspendCancellableCoroutine<List<String>> { cancellableContinuation ->
            val workerId = UploadWorker.enqueue(context, needToUpload, cid)
            WorkManager
                .getInstance(context)
                .getWorkInfoByIdLiveData(workerId)
                .observe(owner) {
                    handleWorkData(
                        lifecycleOwner = owner,
                        cancellableContinuation = cancellableContinuation,
                        info = it
                    )
                }

            // Mapping happens right after enqueueing, so isPending reports these paths while the
            // worker runs and a later upload call joins this worker instead of enqueueing again.
            needToUpload.forEach {
                val path = it.uri.toString()
                uploadQueueKeys[path] = workerId
                pathMessagesRelation.add(cid to path)
                subscriptionQueue.remove(path)
            }
        }

        result.addAll(files)
    }

    private fun clearPathState(path: String) {
        uploadQueueKeys.remove(path)

        // The matching pairs are copied into a set first and then removed in one removeAll call.
        pathMessagesRelation
            .filter { it.second == path }
            .toSet()
            .also(pathMessagesRelation::removeAll)

        subscriptionQueue.remove(path)

        logQueues()
    }

    private fun logQueues() {
        Log.d("UploadWarden", "uploadQueueKeys: $uploadQueueKeys")
        Log.d("UploadWarden", "pathMessagesRelation: $pathMessagesRelation")
        Log.d("UploadWarden", "subscriptionQueue: $subscriptionQueue")
    }

    /**
     * Reads the worker's progress Data: without a "path" string nothing is emitted; a missing
     * "progress" counts as 0.
     */
    private fun showProgress(
        lifecycleOwner: LifecycleOwner,
        progressInfo: Data,
    ) {
        lifecycleOwner.lifecycleScope.launch {
            val path = progressInfo.getString("path") ?: return@launch
            val progress = progressInfo.getFloat("progress", 0.0f)

            mutableProgressFlow.emit(
                FileDownloadProgressState.ProgressUpload(
                    uriPath = path,
                    progress = progress
                )
            )

            logger.debug("HCMessagesSender", "Progress $path: $progress")
        }
    }

    private fun handleWorkData(
        lifecycleOwner: LifecycleOwner,
        cancellableContinuation: CancellableContinuation<List<String>>,
        info: WorkInfo,
    ) = with(info) {
        // outputData stays empty until the worker finishes, so the emptiness check below separates
        // progress updates from final output.
        val keyValueMap = outputData.keyValueMap
        val files = outputData.getStringArray("files")?.toList()

        // A worker the user cancelled (cancelUpload) ends the upload call as cancelled, so its
        // message is neither sent nor queued again.
        if (state == WorkInfo.State.CANCELLED) {
            if (cancellableContinuation.isActive) cancellableContinuation.cancel()
            return@with
        }

        // On failure each returned path gets a FailedLoad and has its state cleared, and the
        // suspended upload call throws OpenFileException.
        if (state == WorkInfo.State.FAILED) {
            files?.forEach {
                lifecycleOwner.lifecycleScope.launch {
                    mutableProgressFlow.emit(
                        FileDownloadProgressState.FailedLoad(
                            uriPath = it,
                            cid = null,
                            canceledByUser = false
                        )
                    )
                }
                clearPathState(it)
            }
            with(cancellableContinuation) {
                if (isActive) resumeWithException(OpenFileException())
            }
            return@with
        }

        // Empty output means the worker has not produced a result yet, so only its progress is
        // forwarded; non-empty output is treated as success.
        if (keyValueMap.isEmpty()) {
            showProgress(lifecycleOwner, progress)
        } else {
            files?.forEach {
                lifecycleOwner.lifecycleScope.launch {
                    mutableProgressFlow.emit(
                        FileDownloadProgressState.SuccessLoad(it)
                    )
                }
                clearPathState(it)
            }
            with(cancellableContinuation) {
                // A finished worker that returned no "files" array resumes the caller with an
                // empty list.
                if (isActive) resume(files ?: emptyList())
            }
        }
    }

    /**
     * Add uris paths for which worker was enqueued before to the subscription queue
     */
    fun addSubscriptions(uriPaths: List<String>) {
        subscriptionQueue.addAll(uriPaths)
    }

    /**
     * Joins already running upload workers for the given uris and enqueues uploading of the rest
     * @return list of uploaded file paths
     */
    suspend fun upload(
        lifecycleOwner: LifecycleOwner,
        sUris: List<SUri>,
        cid: String,
    ): List<String> {
        // Filled first by the joined worker and then by the new one, so joined paths come before
        // newly uploaded ones.
        val result = ArrayList<String>()
        subscribeOnUploading(sUris, cid, lifecycleOwner, result)
        uploadFiles(sUris, cid, lifecycleOwner, result)
        return result
    }

    /**
     * True when the path is mapped to an upload worker, listed in downloadQueueKeys, or announced
     * through addSubscriptions.
     */
    fun isPending(uriPath: String): Boolean {
        return uploadQueueKeys[uriPath] != null
                || downloadQueueKeys[uriPath] != null
                || subscriptionQueue.contains(uriPath)
    }

    fun cancelUpload(
        lifecycleOwner: LifecycleOwner,
        uriPath: String,
        cid: String
    ) {
        lifecycleOwner.lifecycleScope.launch {
            // True when more than one message refers to this path; the worker then keeps running
            // for the other messages.
            val differedCids = pathMessagesRelation.count { it.second == uriPath } > 1
            val workerId = uploadQueueKeys[uriPath]
            if (workerId == null) logger.debug("HCMessagesSender", "Upload worker not found")
            else {
                // Example: path p linked to cids A and B, cancelled for A: the worker is not
                // cancelled, A still gets FailedLoad, and only the (A, p) pair is removed below.
                if (!differedCids) {
                    WorkManager.getInstance(context).cancelWorkById(workerId)
                    clearPathState(uriPath)
                }
                mutableProgressFlow.emit(
                    FileDownloadProgressState.FailedLoad(
                        uriPath = uriPath,
                        cid = cid,
                        canceledByUser = true
                    )
                )
                pathMessagesRelation.remove(cid to uriPath)
                logQueues()
            }
        }
    }
}
