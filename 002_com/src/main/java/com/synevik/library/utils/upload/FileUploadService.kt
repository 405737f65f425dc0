/*
 * Background job entry that reads a time mark and a file path from the intent and hands them to a
 * new UploadWorker. Results never come back from here: UploadWorker reports them as local
 * broadcasts, which carry the same time mark so receivers can match them to this request.
 */
package com.synevik.library.utils.upload

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.core.app.JobIntentService

@Deprecated(message = "Should replace with worker")
class FileUploadService : JobIntentService() {

    companion object {

        const val UPLOAD_BROADCAST = "UPLOAD_BROADCAST"
        const val UPLOAD_RESULT = "UPLOAD_RESULT"
        const val UPLOAD_ERROR = "UPLOAD_ERROR"
        const val UPLOAD_COMPLETE = "UPLOAD_COMPLETE"
        private const val TAG = "FileUploadService"
        private const val JOB_ID = 102

        /**
         * All work goes through the one fixed JOB_ID.
         */
        fun enqueueWork(context: Context, intent: Intent) {
            enqueueWork(context, FileUploadService::class.java, JOB_ID, intent)
        }
    }

    private var uploadWorker: UploadWorker? = null

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy: ")
    }

    override fun onHandleWork(intent: Intent) {
        Log.d("uploadWorker", (uploadWorker == null).toString())

        // A missing time extra becomes 0.
        val time = intent.getLongExtra("time", 0)
        val filePath: String? = intent.getStringExtra("mFilePath")

        if (filePath == null) {
            Log.e(TAG, "onHandleWork: Invalid file URI")
            return
        }

        // Each intent creates a new worker that replaces the stored one; startUpload only
        // subscribes, so this method returns before the upload finishes.
        uploadWorker = UploadWorker(this)
        uploadWorker?.startUpload(time, filePath)

    }

}
