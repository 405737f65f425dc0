/*
 * Follows the upload or download of one file path through UploadWarden's progress flow and passes
 * its state to the subclass's loading and progress callbacks. subscribe turns an SUri into a path.
 * It then calls subscribeByPath, which stores the path and cid and cancels any earlier collecting
 * job. A new collector starts in the owner's lifecycle scope only when the warden reports the path
 * as pending. A success or failure state ends the subscription through unsubscribe.
 */
package com.synevik.library.utils.views.messages

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.synevik.library.repository.remote.messages.UploadWarden
import com.synevik.library.utils.hcKoin
import com.synevik.library.utils.logger.HcLogger
import com.synevik.library.utils.uri.SUri
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class LoadingDelegate(private val lifecycleOwner: LifecycleOwner) : KoinComponent {

    override fun getKoin(): Koin = hcKoin()
    private val uploadWarden: UploadWarden by inject()
    private val logger: HcLogger by inject()

    private var fileName: String? = null
    /**
     * Stays empty until subscribeByPath stores a cid, and download passes it to cancelUpload.
     */
    private var cid: String = ""

    private var isUploading = false

    abstract fun setProgress(progress: Float)

    abstract fun setLoading(isLoading: Boolean)

    private fun updateProgress(progress: Float) {
        setLoading(true)
        setProgress(progress)
    }

    private var job: Job? = null
    /**
     * A null path returns early and leaves the loading state and stored values unchanged.
     */
    private fun subscribeByPath(path: String?, cid: String) {
        if (path == null) {
            logger.debug("LoadingDelegate", "Can't subscribe. The fileName is null")
            return
        }

        this.fileName = path
        this.cid = cid

        val isUpload = uploadWarden.isPending(path)
        logger.debug("LoadingDelegate", "isUpload: $isUpload")
        isUploading = isUpload
        // Cancels the earlier job first, so at most one collector runs and an old path's states
        // can't reach the callbacks.
        job?.cancel()
        job = null
        setLoading(isUpload)
        if (isUpload) {
            // Only states for this file are handled
            job = lifecycleOwner.lifecycleScope.launch {
                uploadWarden.progressFlow
                    .filter { it.uriPath == path }
                    .collect { state ->
                        when (state) {
                            is UploadWarden.FileDownloadProgressState.FailedLoad -> {
                                // A user-cancelled failure counts only for the matching cid; any
                                // failure not cancelled by the user counts for every cid.
                                if (state.cid == cid || !state.canceledByUser) {
                                    onCanceled(state.canceledByUser)
                                    unsubscribe()
                                }
                            }
                            is UploadWarden.FileDownloadProgressState.SuccessLoad -> {
                                unsubscribe()
                            }
                            is UploadWarden.FileDownloadProgressState.ProgressDownload -> {
                                updateProgress(state.progress)
                            }
                            is UploadWarden.FileDownloadProgressState.ProgressUpload -> {
                                updateProgress(state.progress)
                            }
                        }

                    }
            }
            setLoading(true)
        }
    }

    /**
     * The failure branch calls unsubscribe after this anyway, so overrides that skip super still
     * stop collecting.
     */
    open fun onCanceled(canceledByUser: Boolean) {
        unsubscribe()
    }

    fun subscribe(uri: SUri?, cid: String) {
        val path: String? = uri?.uri?.toString()
        // A null uri, or a null uri inside it, only clears loading and keeps the stored path for
        // resubscribe.
        path?.let { subscribeByPath(it, cid) } ?: setLoading(false)
    }

    fun resubscribe() {
        subscribeByPath(fileName, cid)
    }

    fun unsubscribe() {
        setLoading(false)
        job?.cancel()
        job = null
        isUploading = false
    }

    /**
     * Does nothing before a path is stored; otherwise it cancels the stored path and cid through
     * the warden.
     */
    fun download() {
        fileName?.let {
            uploadWarden.cancelUpload(lifecycleOwner, it, cid)
        }
    }

    companion object {

    }
}
