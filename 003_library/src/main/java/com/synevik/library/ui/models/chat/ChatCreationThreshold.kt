/*
 * Parcelable pair of a creation delay in milliseconds and a chat excess count, both -1 by default.
 */
package com.synevik.library.ui.models.chat

import kotlinx.parcelize.Parcelize
import android.os.Parcelable

@Parcelize
internal data class ChatCreationThreshold(
    val creationDelayMillis: Long = -1L,
    val chatExcessCount: Int = -1
) : Parcelable {
    companion object {
        val createDefault
            get() = ChatCreationThreshold()
    }
}
