package com.synevik.library.utils.download

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL

class DownloadService : IntentService("DownloadService") {
    companion object {
        const val DOWNLOADING = "downloading"
        const val DATA = "data"
        const val FILE_TYPE = "file_type"

        /**
         * A null context or url returns without starting anything. The extra keys here must match
         * the ones read in onHandleIntent.
         */
        fun start(context: Context?, url: String?, fileName: String, needUri: Boolean) {
            context ?: return
            url ?: return
            val downloadIntent = Intent(context, DownloadService::class.java).apply {
                putExtra("url", url)
                putExtra("name", fileName)
                putExtra("need_uri", needUri)
            }
            context.startService(downloadIntent)
        }
    }
    
    override fun onHandleIntent(intent: Intent?) {
        intent ?: return
        val strUrl = intent.getStringExtra("url") ?: return
        // A missing name falls back to a timestamp name ending in ".jpg".
        val nameForFile = intent.getStringExtra("name")
        val needUri = intent.getBooleanExtra("need_uri", false)
        try {
            val url = URL(strUrl)
            val connection = url.openConnection()
            connection.connect()
            
            val input = BufferedInputStream(connection.getInputStream())
            // getExternalFilesDir can return null, and isInsideDir handles that case.
            val baseDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            val file = File(baseDir, nameForFile ?: "${System.currentTimeMillis()}.jpg")
            // This rejects names whose canonical path leaves baseDir. For example, with base
            // /a/Pictures, the name "../x.jpg" resolves to /a/x.jpg and throws, which lands in the
            // IOException handler.
            if (!isInsideDir(baseDir, file)) {
                throw IOException("Invalid file name: $nameForFile")
            }
            Log.d("download1", file.absolutePath)
            // use closes both streams even when the copy throws.
            input.use { inputStream ->
                val output = FileOutputStream(file)
                output.use { fileOut ->
                    inputStream.copyTo(fileOut)
                }
            }
            
            var uri: Uri? = null
            var fullFileType: String? = null
            
            if (needUri) {
                // The authority has to match a FileProvider declared for this package under that
                // suffix.
                uri = FileProvider.getUriForFile(this, applicationContext.packageName + ".filepicker.provider", file)
                
                val fileExtension = file.extension
                val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)
                
                fullFileType = when {
                    mimeType?.contains("image") == true -> "image/*"
                    else -> "file/*"
                }
            }
            
            sendDownloadingStatusDone(uri, fullFileType)
        } catch (e: IOException) {
            e.printStackTrace()
            sendDownloadingStatusDone(type = null)
        }
    }
    
    private fun isInsideDir(baseDir: File?, file: File): Boolean {
        // The trailing separator stops a sibling such as /a/Pictures2/x from passing the prefix
        // check against /a/Pictures.
        val basePath = (baseDir ?: File("")).canonicalPath.trimEnd(File.separatorChar) + File.separator
        return file.canonicalPath.startsWith(basePath)
    }
    
    /**
     * The DATA and FILE_TYPE extras are added only when non-null. LocalBroadcastManager delivers
     * only to receivers registered in this process.
     */
    private fun sendDownloadingStatusDone(uri: Uri? = null, type: String?) {
        val downloadIntent = Intent("hc_BROADCAST").apply {
            putExtra("type", DOWNLOADING)
            uri?.let { putExtra(DATA, it) }
            type?.let { putExtra(FILE_TYPE, it) }
        }
        Log.d("HCD", "${downloadIntent.extras}, uri: $uri")
        
        LocalBroadcastManager.getInstance(this).sendBroadcast(downloadIntent)
    }
}
