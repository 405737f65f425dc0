/*
 * Accepts each DataItem, including null, and discards it; nothing is stored or shown.
 */
package com.synevik.library.screens.support_screen.core

import com.synevik.library.core.repository.models.remote.conversation.DataItem
import io.reactivex.functions.Consumer

internal object UndeliverableMessageConsumer : Consumer<DataItem> {

    override fun accept(it: DataItem?) = Unit

}
