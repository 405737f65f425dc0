/*
 * Tracks the state of file uploads reported through local broadcasts, keyed by the long "time"
 * extra that each broadcast carries. create registers the receiver for the UPLOAD_BROADCAST
 * action, and destroy unregisters it. Each broadcast records one state for its time. A completed
 * upload also forwards the returned message's data to the Listener. checkProgress and
 * getUploadsCount only read that map.
 */
package com.synevik.library.screens.support_screen.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.synevik.library.core.repository.models.remote.conversation.DataItem
import com.synevik.library.core.repository.models.remote.messages.ResponseSendMessage

class FileUploaderWarden(private val context: Context, private val listener: Listener) {

    enum class UploadState {
        IN_PROGRESS, FAILED, COMPLETE
    }

    private val stateMap = mutableMapOf<Long, UploadState>()

    private val fileBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // A broadcast without a time extra is filed under 0.
            val intentTime = intent.getLongExtra("time", 0)

            // The extras are checked in this order, so an intent that carries several of them
            // takes the first match; an intent with none leaves the map unchanged.
            if (intent.hasExtra("UPLOAD_RESULT")) {
                stateMap[intentTime] = UploadState.IN_PROGRESS
            } else if (intent.hasExtra("UPLOAD_COMPLETE")) {
                stateMap[intentTime] = UploadState.COMPLETE

                val message = intent.getParcelableExtra<ResponseSendMessage>("message")
                message.data?.let {
                    listener.onFileSent(it)
                }
            } else if (intent.hasExtra("UPLOAD_ERROR")) {
                stateMap[intentTime] = UploadState.FAILED
            }
        }
    }

    fun checkProgress(time: Long) = stateMap[time] == UploadState.IN_PROGRESS

    /**
     * Entries are never removed, so finished or failed uploads stay in the map but are not
     * counted.
     */
    fun getUploadsCount() = stateMap.values.count { it == UploadState.IN_PROGRESS }

    fun create() {
        val bm = LocalBroadcastManager.getInstance(context)
        bm.registerReceiver(fileBroadcastReceiver, IntentFilter("UPLOAD_BROADCAST"))
    }

    fun destroy() {
        val lbm = LocalBroadcastManager.getInstance(context)
        lbm.unregisterReceiver(fileBroadcastReceiver)
    }

    interface Listener {

        fun onFileSent(dataItem: DataItem)

    }

}
