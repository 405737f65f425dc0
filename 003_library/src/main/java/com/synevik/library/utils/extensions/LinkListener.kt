/*
 * Receives clicks and long clicks on a Link, optionally with a broadcast type and id, both null by
 * default.
 */
package com.synevik.library.utils.extensions

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.uri.Link

internal interface LinkListener {
    fun onLinkClicked(link: Link, broadcastType: MessageModel.Broadcast.Type? = null, broadcastId: Int? = null)
    fun onLinkLongClicked(link: Link, broadcastType: MessageModel.Broadcast.Type? = null, broadcastId: Int? = null)
}
