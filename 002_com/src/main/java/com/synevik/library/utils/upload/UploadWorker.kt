/*
 * Uploads a file as a multipart request, then posts a chat message built from the upload response,
 * reporting each stage as a local broadcast. startUpload waits on the connectivity flowable,
 * uploads, and keeps the response in uploadResult; when the upload completes, sendResult sends the
 * message and onSuccess broadcasts it. Progress is broadcast as 0 on start, up to 0.90 while bytes
 * are written, 0.95 when the send starts and 1.0 when it completes. timeMark identifies the upload
 * in every broadcast, and stopUpload disposes both subscribers.
 */
package com.synevik.library.utils.upload

import android.content.Context
import android.content.Intent
import android.util.Log
import android.webkit.MimeTypeMap

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.synevik.library.core.repository.Repository
import com.synevik.library.core.repository.models.remote.messages.ResponseSendMessage
import com.synevik.library.core.repository.models.remote.upload.ResponseUpload
import com.synevik.library.core.repository.remote.RetrofitCreator
import com.synevik.library.core.repository.remote.errors.CommonThrowable
import com.synevik.library.utils.NetworkConnectivity
import com.synevik.library.utils.parsers.MessageParser

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subscribers.DisposableSubscriber

import java.io.File
import java.net.URLEncoder

import com.synevik.library.utils.upload_download.CountingRequestBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UploadWorker(
    private val context: Context
) {

    /**
     * Assigned in startUpload and sendResult, which is why stopUpload checks isInitialized before
     * disposing either one.
     */
    private lateinit var uploadDisposable: DisposableSubscriber<ResponseUpload>
    private lateinit var sendDisposable: DisposableSubscriber<ResponseSendMessage>

    /**
     * Holds the response between onNext and onComplete; a null value there sends the error
     * broadcast instead of the message.
     */
    private var uploadResult: ResponseUpload? = null
    private var timeMark: Long = 0

    fun startUpload(timeMark: Long, filePath: String) {
        this.timeMark = timeMark
        val service = RetrofitCreator.initDeviceApi(false)
        val progressSubject = PublishSubject.create<Float>()
        // The subject is subscribed at once, so 0.0 goes out immediately; values are capped at
        // 0.90 (0.97 is sent as 0.90), leaving 0.95 and 1.0 for the send stage.
        progressSubject
            .doOnSubscribe { onProgress(0.0f, timeMark) }
            .doOnNext {
                if (it <= 0.90f) {
                    onProgress(it, timeMark)
                } else {
                    onProgress(0.90f, timeMark)
                }
            }.subscribe()
        uploadDisposable = object : DisposableSubscriber<ResponseUpload>() {
            override fun onComplete() {
                sendResult()
            }

            override fun onNext(responseUpload: ResponseUpload?) {
                this@UploadWorker.uploadResult = responseUpload
            }

            override fun onError(e: Throwable?) {
                // The caught exception is dropped, so receivers always see the same text.
                onErrors(CommonThrowable("Can't upload"), timeMark)
            }
        }

        // flatMap starts an upload for each item the connectivity flowable emits, so nothing is
        // sent before it emits, and the multipart body is built inside the lambda on the io
        // thread.
        NetworkConnectivity.getStateFlowable(context = context)
            .flatMap { service.uploadFile(createMultipartBody(filePath, progressSubject)) }
            .doOnSubscribe { it.request(Long.MAX_VALUE) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(uploadDisposable)
    }

    fun stopUpload() {
        if (::uploadDisposable.isInitialized) {
            uploadDisposable.dispose()
        }
        if (::sendDisposable.isInitialized) {
            sendDisposable.dispose()
        }
    }

    private fun sendResult() {
        uploadResult?.let {
            sendDisposable = object : DisposableSubscriber<ResponseSendMessage>() {
                // onNext has already broadcast UPLOAD_COMPLETE, so receivers see the message
                // before progress 1.0.
                override fun onComplete() {
                    onProgress(1.0f, timeMark)
                }

                override fun onNext(responseSendMessage: ResponseSendMessage) {
                    onSuccess(responseSendMessage, timeMark)
                }

                override fun onError(e: Throwable?) {
                    onErrors(CommonThrowable("Can't upload"), timeMark)
                }
            }


            // The message is built from the upload response and sent to Repository.getChatId().
            Repository.sendMessage(Repository.getChatId(), MessageParser().createMessage(it))
                .doOnSubscribe { onProgress(0.95f, timeMark) }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sendDisposable)

        } ?: onErrors(CommonThrowable("Can't upload"), timeMark)
    }

    private fun onErrors(throwable: Throwable, time: Long) {
        sendBroadcastMessage(message = "Error in file upload " + throwable.message, type = FileUploadService.UPLOAD_ERROR, time = time)
    }

    private fun onProgress(result: Float, time: Long) {
        Log.d("SENT_PROGRESS", result.toString())
        sendBroadcastMessage(result, FileUploadService.UPLOAD_RESULT, time)
    }

    private fun onSuccess(result: ResponseSendMessage, time: Long) {
        sendBroadcastMessage("File uploading successful ", FileUploadService.UPLOAD_COMPLETE, result, time)
    }


    /**
     * Puts the text under the type key, so a receiver tells the result kind by which extra is
     * present; errors pass no response and leave "message" null.
     */
    private fun sendBroadcastMessage(message: String, type: String, upload: ResponseSendMessage? = null, time: Long) {
        val intent = Intent(FileUploadService.UPLOAD_BROADCAST)
        intent.putExtra(type, message)
        intent.putExtra("time", time)
        // Before the response is attached, it is stamped with the time mark and marked unread.
        if (upload != null) {
            upload.data?.attributes?.sendTimeMillis = time
            upload.data?.attributes?.isRead = false
        }
        intent.putExtra("message", upload)

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /**
     * Progress overload: the float is stored under the type key, which here is always
     * UPLOAD_RESULT.
     */
    private fun sendBroadcastMessage(message: Float, type: String, time: Long) {
        val intent = Intent(FileUploadService.UPLOAD_BROADCAST)
        intent.putExtra(type, message)
        intent.putExtra("time", time)

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    private fun createRequestBodyFromFile(file: File, mimeType: String): RequestBody {

        return file.asRequestBody(mimeType.toMediaTypeOrNull())
    }

    private fun createMultipartBody(filePath: String, emitter: PublishSubject<Float>): MultipartBody.Part {
        val file = File(filePath)

        val extension = MimeTypeMap.getFileExtensionFromUrl(filePath)
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)

        val partMimeType = if (mimeType != null && mimeType.contains("image")) "image/*" else "file/*"

        return MultipartBody.Part.createFormData(
            "file", URLEncoder.encode(file.name, "utf-8"),
            createCountingRequestBody(file, partMimeType, emitter)
        )
    }


    private fun createCountingRequestBody(file: File, mimeType: String, emitter: PublishSubject<Float>): RequestBody {
        val requestBody = createRequestBodyFromFile(file, mimeType)

        // file.readBytes() loads the whole file into memory for CountingRequestBody, whose
        // callback feeds progress into the subject built in startUpload.
        return CountingRequestBody(file.readBytes(), requestBody) { percent ->
            // The body reports 0 to 100; for example, 25 becomes 0.25.
            val progress = percent / 100
            Log.d("WRITE_PROGRESS", "progress: $progress")

            emitter.onNext(progress)
        }
    }

}
