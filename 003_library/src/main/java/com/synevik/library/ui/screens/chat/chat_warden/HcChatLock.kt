/*
 * Lists the two ways a chat can be locked: closed, or held by a bot.
 */
package com.synevik.library.ui.screens.chat.chat_warden

internal sealed class HcChatLock {
    data object Closed: HcChatLock()
    data object Bot: HcChatLock()
}
