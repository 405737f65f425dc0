/*
 * Declares the callbacks through which a message row reports taps, long presses, media and link
 * clicks, upload and connection events to its host, and asks it for agent online state and upload
 * progress.
 */
package com.synevik.library.screens.support_screen.adapters.holders

import com.synevik.library.core.repository.models.additional.AgentAvatar
import com.synevik.library.core.repository.models.remote.conversation.DataItem
import com.synevik.library.core.repository.models.remote.video.VideoPreviewModel

interface AdapterListener {
    fun onClick(model: DataItem)
    fun onLongClick(model: DataItem, it: String? = null)
    fun onImageCancel(cid: String)
    fun onImageClick(image: String?, message: DataItem)
    fun onUrlClick(url: String?, viewMessageType: MessageTypes = MessageTypes.NONE)
    fun onVideoClick(videoModel: VideoPreviewModel, viewMessageType: MessageTypes)
    fun onConnectionError()
    fun onDataUpdated(index: Int)
    /**
     * The base holder calls this during binding and shows the avatar's online dot only when it
     * returns true for the message's agentId.
     */
    fun isAgentOnline(id: Int): Boolean
    fun onGotAgentMessage(avatar: AgentAvatar)
    fun onUploadComplete()
    fun isProgressVisible(sendTimeMillis: Long): Boolean
    fun cancelUpload(sendTimeMillis: Long)
}
