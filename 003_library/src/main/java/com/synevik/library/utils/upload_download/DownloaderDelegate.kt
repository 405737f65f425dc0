/*
 * Saves or shares a file named by a URL: local URIs are handled directly, either copied into the
 * MediaStore or into a cache folder exposed through FileProvider, while anything else is queued
 * with the system DownloadManager. Queued download IDs are remembered with their destination file,
 * and a broadcast receiver matches each completion broadcast against them before reporting to the
 * listener. register must be called before a queued download finishes for its result to be seen,
 * and unregister when done. The listener hears onStart when work begins and then one of onSaved,
 * onComplete, onShareReady or onError.
 */
package com.synevik.library.utils.upload_download

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.net.toFile
import com.synevik.library.ui.models.PickerManager
import com.synevik.library.utils.extensions.formatTimestamp
import com.synevik.library.utils.extensions.mimeTypeOf
import com.synevik.library.utils.extensions.toSUri
import com.synevik.library.utils.uri.SUri
import java.io.File

/**
 * This class delegates downloads work to DM.
 * */
internal class DownloaderDelegate(
    private val context: Context?,
    private val providerAuthorities: String? = PickerManager.pickedValue,
) {
    /**
     * Maps each queued download ID to the public Downloads file it will write, so the receiver can
     * find it.
     */
    private val pendingFiles = mutableMapOf<Long, File>()
    /**
     * IDs whose completion should produce a share URI rather than onComplete.
     */
    private val shareDownloadIds = mutableListOf<Long>()

    var listener: Listener? = null

    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (context == null) return
            // Broadcasts without an ID (-1) or for downloads not queued here find no pending file
            // and are ignored.
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            val file = pendingFiles[id] ?: return
            val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // A null or empty cursor, or any status other than successful, counts as failure.
            val succeeded = manager.query(DownloadManager.Query().setFilterById(id))?.use { c ->
                c.moveToFirst() && c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) ==
                    DownloadManager.STATUS_SUCCESSFUL
            } == true
            if (!succeeded) {
                listener?.onError()
                return
            }
            if (shareDownloadIds.contains(id)) {
                // A null authority leaves no way to build a content URI, so sharing reports an
                // error.
                val uri = providerAuthorities?.let {
                    FileProvider.getUriForFile(context, it, file)
                }
                if (uri != null) {
                    listener?.onShareReady(uri, file.name.mimeTypeOf())
                } else {
                    listener?.onError()
                }
            } else {
                listener?.onComplete()
            }
        }
    }

    /**
     * Returns false only when the URL cannot be turned into an SUri, telling enqueueDownload to
     * fall back to DownloadManager; every other outcome, including errors, counts as handled.
     */
    private fun handleLocalUri(context: Context, url: String, share: Boolean): Boolean {
        val uri = url.toSUri(context) ?: return false
        if (share) {
            val extension = uri.resourceType
            val dir = File(context.cacheDir, "renamed")
            val filename = uri.name ?: "IMG_${System.currentTimeMillis()}.$extension"
            val file = File(dir, filename)
            val contentUri = PickerManager.pickedValue?.let {
                FileProvider.getUriForFile(context, it, file)
            }
            // toFile accepts only file-scheme URIs and throws otherwise; copyTo creates the
            // renamed folder, and an existing file of the same name is reused without copying.
            if (!file.exists()) uri.uri.toFile().copyTo(file)
            if (contentUri == null) {
                listener?.onError()
                return true
            }
            listener?.onShareReady(contentUri, uri.mimeType)
        } else {
            copyToMediaStore(context.contentResolver, uri)
        }
        return true
    }

    private fun copyToMediaStore(resolver: ContentResolver, sUri: SUri) {
        listener?.onStart()
        // Before Android 10 the Downloads collection is unavailable, so the images collection is
        // used.
        val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        val values = ContentValues().apply {
            put(MediaStore.Downloads.DISPLAY_NAME, sUri.name)
            put(MediaStore.Downloads.MIME_TYPE, sUri.mimeType)
            // The pending flag keeps the new entry hidden from other apps until the copy finishes.
            put(MediaStore.Images.Media.IS_PENDING, 1)
        }
        val contentUri = resolver.insert(collection, values)
        if (contentUri == null) {
            listener?.onError()
            return
        }
        // False when either stream fails to open or copying throws; the half-made entry is then
        // deleted.
        val copied = try {
            resolver.openInputStream(sUri.uri)?.use { input ->
                resolver.openOutputStream(contentUri)?.use {
                    input.copyTo(it)
                }
            } != null
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        if (!copied) {
            resolver.delete(contentUri, null, null)
            listener?.onError()
            return
        }
        // The pending flag is cleared and onSaved sent once the copy has completed.
        values.clear()
        values.put(MediaStore.Images.Media.IS_PENDING, 0)
        resolver.update(contentUri, values, null, null)
        listener?.onSaved()
    }

    fun enqueueDownload(url: String, originalFileName: String?, isShare: Boolean) {
        val context = context ?: return
        try {
            if (handleLocalUri(context, url, isShare)) return
            listener?.onStart()
            // Example: a name of report 1?.pdf becomes report_1_.pdf, and a blank name is replaced
            // by a formatted timestamp.
            val fileName = (originalFileName ?: url.substringAfterLast("/"))
                .ifBlank { System.currentTimeMillis().formatTimestamp() }
                .replace(Regex("([?:\"*/<> ])"), "_")

            // Built to match setDestinationInExternalPublicDir below, so the receiver can hand the
            // same path to FileProvider.
            val destination = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                fileName
            )
            // Share downloads show a notification only while running; plain downloads keep it
            // after completion.
            val file = DownloadManager.Request(Uri.parse(url))
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
                .setNotificationVisibility(
                    if (isShare) DownloadManager.Request.VISIBILITY_VISIBLE else DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                )
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
                .setTitle(fileName)
                .setDescription("Downloading")
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true)
            val downloadId = (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
                .enqueue(file)
            pendingFiles[downloadId] = destination

            if (isShare) {
                shareDownloadIds += downloadId
            }
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.onError()
        }
    }

    fun register() {
        context?.let {
            // Exported so the system DownloadManager's completion broadcast can reach the
            // receiver.
            ContextCompat.registerReceiver(
                it,
                downloadReceiver,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                ContextCompat.RECEIVER_EXPORTED
            )
        }
    }

    fun unregister() {
        // Unregistering a receiver that was never registered throws, so call this only after
        // register.
        context?.unregisterReceiver(downloadReceiver)
    }

    interface Listener {
        fun onShareReady(uri: Uri, mimeType: String?)
        fun onComplete()
        fun onError()
        fun onStart()
        fun onSaved()
    }
}
