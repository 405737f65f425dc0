/*
 * Maps a message view type to two layouts: an inner content layout chosen by the message kind, and
 * an outer bubble layout chosen by sender side. A direction flag read from resources swaps which
 * bubble mine and others' messages get.
 */
package com.synevik.library.screens.support_screen.adapters

import android.content.Context
import androidx.annotation.LayoutRes
import com.synevik.library.R
import com.synevik.library.screens.support_screen.adapters.holders.MessageTypes

class LtrController(context: Context) {

    /**
     * Read once when the controller is built. When true, own messages use item_hc_msg_me; when
     * false, the two bubbles swap.
     */
    private val direction: Boolean = context.resources.getBoolean(R.bool.hc_direction)

    @LayoutRes
    fun getLayoutChildByType(type: MessageTypes): Int {
        // ME and OTHER share one content layout; only the parent layout differs by side.
        val layout = when (type) {
            MessageTypes.LOADING -> R.layout.item_hc_progress
            MessageTypes.VIEW_TYPE_TEXT_MESSAGE_ME,
            MessageTypes.VIEW_TYPE_TEXT_MESSAGE_OTHER -> R.layout.layout_hc_msg_text
            MessageTypes.VIEW_TYPE_FILE_MESSAGE_ME,
            MessageTypes.VIEW_TYPE_FILE_MESSAGE_OTHER -> R.layout.layout_hc_msg_file
            MessageTypes.VIEW_TYPE_IMAGE_MESSAGE_ME,
            MessageTypes.VIEW_TYPE_IMAGE_MESSAGE_OTHER -> R.layout.layout_hc_msg_image
            MessageTypes.VIEW_TYPE_URL_MESSAGE_ME,
            MessageTypes.VIEW_TYPE_URL_MESSAGE_OTHER -> R.layout.layout_hc_msg_video
            else -> R.layout.item_hc_msg_system
        }
        return layout
    }

    @LayoutRes
    fun getLayoutParentByType(type: MessageTypes): Int {
        val layout = when (type) {
            MessageTypes.LOADING -> R.layout.item_hc_progress
            MessageTypes.VIEW_TYPE_TEXT_MESSAGE_ME,
            MessageTypes.VIEW_TYPE_FILE_MESSAGE_ME,
            MessageTypes.VIEW_TYPE_IMAGE_MESSAGE_ME,
            MessageTypes.VIEW_TYPE_URL_MESSAGE_ME -> when (direction) {
                true -> R.layout.item_hc_msg_me
                else -> R.layout.item_hc_msg_othr
            }
            MessageTypes.VIEW_TYPE_FILE_MESSAGE_OTHER,
            MessageTypes.VIEW_TYPE_TEXT_MESSAGE_OTHER,
            MessageTypes.VIEW_TYPE_IMAGE_MESSAGE_OTHER,
            MessageTypes.VIEW_TYPE_URL_MESSAGE_OTHER -> when (direction) {
                true -> R.layout.item_hc_msg_othr
                else -> R.layout.item_hc_msg_me
            }
            else -> R.layout.item_hc_msg_system
        }
        return layout
    }
}
