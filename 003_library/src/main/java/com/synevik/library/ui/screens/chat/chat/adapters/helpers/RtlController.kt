/*
 * Picks layout resources for chat rows from whether the sender is the agent and from the message
 * type, with `direction` swapping which of the two bubble layouts each side gets.
 * `getLayoutParentByType` sends agent and customer types through `getLayoutParent`, so that swap
 * applies to it too.
 */
package com.synevik.library.ui.screens.chat.chat.adapters.helpers

import androidx.annotation.LayoutRes
import com.synevik.library.R
import com.synevik.library.ui.models.messages.MessageTypes

internal class RtlController(private val direction: Boolean) {

    @LayoutRes
    fun getLayoutParent(isAgent: Boolean): Int {
        // With direction false an agent message gets `item_hc_msg_me`; with direction true it gets
        // `item_hc_msg_othr`, and customer messages get the other one.
        return when (isAgent) {
            true -> if (direction) R.layout.item_hc_msg_othr else R.layout.item_hc_msg_me
            else -> if (direction) R.layout.item_hc_msg_me else R.layout.item_hc_msg_othr
        }
    }

    @LayoutRes
    fun getLayoutChildByType(type: MessageTypes): Int =
        if (type.isLoading)
            R.layout.item_hc_progress
        else if (type.isSystem)
            R.layout.item_hc_msg_system
        else
            R.layout.layout_hc_msg_text

    /**
     * Loading is checked first, so a loading type gets the progress layout even if it is also
     * agent or customer; a type that is none of the three gets the system layout.
     */
    @LayoutRes
    fun getLayoutParentByType(type: MessageTypes): Int =
        if (type.isLoading)
            R.layout.item_hc_progress
        else if (type.isAgent)
            getLayoutParent(true)
        else if (type.isCustomer)
            getLayoutParent(false)
        else
            R.layout.item_hc_msg_system
}
