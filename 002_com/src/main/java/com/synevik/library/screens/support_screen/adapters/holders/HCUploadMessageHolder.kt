/*
 * Base holder for messages whose file is being sent; it shows an upload progress overlay driven by
 * local broadcasts. bind subscribes a receiver for outgoing messages. Each broadcast is matched to
 * this holder by comparing its "time" extra with the message's send time, and only a match may
 * update progress, finish or fail the upload. Completion unregisters the receiver, hides the
 * overlay and tells the listener. Subclasses override the open hooks for failure, retry and extra
 * progress display.
 */
package com.synevik.library.screens.support_screen.adapters.holders

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.synevik.library.R
import com.synevik.library.core.repository.models.remote.conversation.DataItem
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.utils.extensions.gone
import com.synevik.library.utils.extensions.visible
import com.synevik.library.utils.extensions.visibleOrGone
import com.synevik.library.utils.views.progressbar.HCCircularProgressBar

abstract class HCUploadMessageHolder(
    view: View,
    chatAreaTheme: HCChatAreaTheme,
    private val listener: AdapterListener
) : HCBaseMessageHolder(view, chatAreaTheme, listener) {
    private val progressContainer: View = view.findViewById(R.id.progress_bar_container)
    private val progressBar: HCCircularProgressBar = view.findViewById(R.id.progress_bar)
    private val actionCancel: AppCompatImageButton = view.findViewById(R.id.action_cancel)
    private val actionRetry: AppCompatImageButton = view.findViewById(R.id.action_retry)
    /**
     * True when the last broadcast's time equals this message's nonzero send time.
     */
    protected var isSameHolder = false
    /**
     * Set once a matching upload-complete broadcast arrives, and never reset in this class, so
     * progress stays hidden afterwards.
     */
    protected var isCompleted = false
    private var isProgressVisibleValue = false
    private var intentTime = 0L
    private val fileBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            intentTime = intent.getLongExtra("time", 0)
            // Refreshed before branching so isSameHolder reflects this intent's time, not the
            // previous broadcast's.
            refreshHasProgress()
            when {
                intent.hasExtra("UPLOAD_RESULT") -> {
                    if (isSameHolder) {
                        // Fraction of the upload done; onProgressChanged scales it by 100, so 0.42
                        // shows as 42.
                        val progress = intent.getFloatExtra("UPLOAD_RESULT", 0.5F)
                        Log.d("PROGRESS_LOAD", progress.toString())
                        onProgressChanged(progress)
                    }
                }
                intent.hasExtra("UPLOAD_COMPLETE") -> {
                    if (isSameHolder) {
                        // Set before refreshing so isProgressVisibleValue becomes false.
                        isCompleted = true
                        unsubscribeUpload()
                        refreshHasProgress()
                        onSuccess()
                    }
                }
                intent.hasExtra("UPLOAD_ERROR") -> {
                    if (isSameHolder) {
                        refreshHasProgress()
                        onFailure()
                    }
                }
            }
        }
    }

    override fun bind(messageData: DataItem, isNewDay: Boolean, positionInGroup: HCPosition) {
        super.bind(messageData, isNewDay, positionInGroup)
        subscribeUpload()
        refreshHasProgress()
        progressContainer.visibleOrGone(isProgressVisible())
        actionCancel.setOnClickListener { cancelUpload() }
        actionRetry.setOnClickListener { retryUpload() }
    }

    private fun refreshHasProgress() {
        val messageTime = messageData.attributes.sendTimeMillis
        // A zero send time never matches, so such messages ignore every broadcast.
        isSameHolder = messageTime != 0L && intentTime == messageTime
        isProgressVisibleValue = isSameHolder && !isCompleted
    }

    private fun subscribeUpload() {
        // Only outgoing messages listen for upload broadcasts.
        if (!messageData.attributes.isMine) return
        LocalBroadcastManager.getInstance(itemView.context)
            .registerReceiver(fileBroadcastReceiver, IntentFilter("UPLOAD_BROADCAST"))
    }

    fun unsubscribeUpload() {
        LocalBroadcastManager.getInstance(itemView.context)
            .unregisterReceiver(fileBroadcastReceiver)
    }

    open fun onProgressChanged(progress: Float) {
        progressContainer.visible()
        progressBar.progress = progress * 100
    }

    open fun onSuccess() {
        progressContainer.gone()
        listener.onUploadComplete()
    }

    open fun onFailure() {}

    open fun retryUpload() {}

    open fun cancelUpload() {
        // The send time serves as the key telling the listener which upload to cancel.
        listener.cancelUpload(messageData.attributes.sendTimeMillis)
    }

    protected fun isProgressVisible(): Boolean {
        // Visible if the message file still has a tempPath, if a matching broadcast shows an
        // unfinished upload, or if the listener reports progress for this send time; a zero send
        // time skips the listener query.
        val tempPath = messageData.attributes.messageFile?.tempPath
        return (tempPath != null)
            || isProgressVisibleValue
            || (messageData.attributes.sendTimeMillis != 0L && listener.isProgressVisible(messageData.attributes.sendTimeMillis))
    }
}
