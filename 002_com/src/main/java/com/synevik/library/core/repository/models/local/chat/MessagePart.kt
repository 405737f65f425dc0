/*
 * Pairs nullable message text with an integer type that defaults to 0.
 */
package com.synevik.library.core.repository.models.local.chat

internal data class MessagePart(
    var text: String?,
    var type: Int = 0
)
