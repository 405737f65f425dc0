/*
 * Maps the integer view-type codes to chat view types: 0 and unknown codes give CHAT_FIRST, 1
 * gives CHAT_ONLY and 2 gives KB_ONLY.
 */
package com.synevik.library.core.options.chat

@Suppress("UNUSED")
enum class HcChatViewType {
    CHAT_ONLY,
    CHAT_FIRST,
    KB_ONLY,
    KB_FIRST;

    companion object {
        /**
         * This overload never yields KB_FIRST, so from(7) and from(0) both return CHAT_FIRST.
         */
        fun from(value: Int): HcChatViewType {
            return when (value) {
                0 -> CHAT_FIRST
                1 -> CHAT_ONLY
                2 -> KB_ONLY
                else -> CHAT_FIRST
            }
        }

        // fallbackValue decides which screen comes first when value allows both chat and knowledge base
        fun from(value: Int, fallbackValue: Int): HcChatViewType {
            return when (value) {
                // For example, from(0, 2) gives KB_FIRST, while from(1, 2) still gives CHAT_ONLY
                // because the fallback is only read for code 0 or unknown codes.
                0 -> if (fallbackValue == 2) KB_FIRST else CHAT_FIRST
                1 -> CHAT_ONLY
                2 -> KB_ONLY
                else -> if (fallbackValue == 2) KB_FIRST else CHAT_FIRST
            }
        }
    }
}
