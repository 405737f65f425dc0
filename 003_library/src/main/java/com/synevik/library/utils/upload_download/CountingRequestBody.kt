/*
 * Wraps an in-memory byte array as an OkHttp request body that writes the bytes in 2048-byte
 * chunks and reports percentage progress to a callback on the main thread; the delegate body
 * supplies only the content type and length.
 */
package com.synevik.library.utils.upload_download

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.io.ByteArrayInputStream
import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

class CountingRequestBody(
    private val bytes: ByteArray,
    private val delegate: RequestBody,
    private val onRequestProgress: (progress: Float) -> Unit
) : RequestBody() {

    override fun contentType(): MediaType? {
        return delegate.contentType()
    }

    /**
     * A failing delegate yields -1, which OkHttp treats as an unknown length.
     */
    override fun contentLength(): Long {
        return try {
            delegate.contentLength()
        } catch (e: IOException) {
            e.printStackTrace()
            -1
        }
    }

    override fun writeTo(sink: BufferedSink) {
        Log.d("CountingRequestBody", "writeTo")
        val totalBytes = bytes.size.toLong()
        var processedBytes = 0L
        val buffer = ByteArray(2048)
        ByteArrayInputStream(bytes).use { stream ->
            var read: Int
            val handler = Handler(Looper.getMainLooper())
            // A 5000-byte array goes out as 2048, 2048 and 904 bytes; an empty array writes
            // nothing and reports no progress.
            while (stream.read(buffer).also { read = it } != -1) {
                // Progress is reported on the main thread
                handler.post {
                    reportProgress(processedBytes, totalBytes)
                }
                processedBytes += read.toLong()
                sink.write(buffer, 0, read)
            }
        }
    }

    private fun reportProgress(processedBytes: Long, totalBytes: Long) {
        // Percent in the 0 to 100 range, e.g. 2048 of 5000 bytes gives 40.96.
        val progress =
            100 * processedBytes.toFloat() / totalBytes.toFloat()
        onRequestProgress(progress)
    }
}
