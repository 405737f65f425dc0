/*
 * Maps an integer setting and an order value to one of four view types.
 */
package com.synevik.library.ui.models.chat

internal enum class ChatViewType {
    CHAT_ONLY, CHAT_FIRST, KB_ONLY, KB_FIRST;

    companion object {
        /**
         * Only values 1 and 2 pick a fixed type; value 3 with order 2 gives KB_FIRST, otherwise
         * CHAT_FIRST.
         */
        fun fromValue(value: Int, order: Int): ChatViewType {
            return when (value) {
                1 -> CHAT_ONLY
                2 -> KB_ONLY
                else -> {
                    if (order == 2) KB_FIRST
                    else CHAT_FIRST
                }
            }
        }
    }
}
