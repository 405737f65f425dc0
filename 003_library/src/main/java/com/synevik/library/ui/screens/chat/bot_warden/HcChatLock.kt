/*
 * Chat lock states; a Closed lock makes setInputState accept only the CLOSED input state.
 */
package com.synevik.library.ui.screens.chat.bot_warden

sealed class HcChatLock {
    data object Closed : HcChatLock()
    data object Bot : HcChatLock()
}
