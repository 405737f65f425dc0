/*
 * Links message handlers into a chain and runs a message through it from the first handler onward.
 * Builder keeps both ends so each new handler is attached after the current tail with setNext.
 */
package com.synevik.library.repository.remote.messages.chains

import androidx.lifecycle.LifecycleOwner
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import kotlinx.coroutines.flow.MutableSharedFlow

class SendMessageChain private constructor(private val head: BaseMessageHandler?) {

	suspend fun handle(
		message: MessageOutModel,
		events: MutableSharedFlow<MessagesSender.SendEvent>,
		lifecycleOwner: LifecycleOwner
	) {
		// With no handlers added, head is null and nothing runs; the handler's Boolean result is
		// discarded.
		head?.handle(message, events, lifecycleOwner)
	}

	class Builder {

		private var head: BaseMessageHandler? = null
		private var tail: BaseMessageHandler? = null

		fun addHandler(handler: BaseMessageHandler): Builder {
			// Only the first added handler becomes head; later ones are only linked on.
			if (head == null) head = handler
			if (tail == null) {
				tail = handler
			} else {
				tail?.setNext(handler)
				tail = handler
			}
			return this
		}

		fun build(): SendMessageChain {
			return SendMessageChain(head)
		}
	}
}
