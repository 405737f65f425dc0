/*
 * Builds Markdown text picked by a debug type string and adds it to the chat as a test message.
 * The text comes from the chat state, socket status, customer or a fixed version line. An
 * unrecognised type yields an "Unknown debug type" line instead of failing.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.models.toMarkdown
import com.synevik.library.utils.extensions.appendBold
import com.synevik.library.utils.extensions.buildMarkdown

/**
* Выводит один из вариантов отладочной информации в чат
*
* @property type Тип отладочного сообщения
* @property viewModel ViewModel, на котором вызвана обрабатываемая функция
* */
internal class HcChatViewModelPrintDebugMessage(
    private val type: String,
    private val viewModel: HcChatViewModel
) {

    suspend operator fun invoke() {
        val text = when (type) {
            "MENU_SHOW_CHAT_STATUS" -> {
                viewModel._chatState.value.toMarkdown()
            }
            "MENU_SHOW_SDK_DATA" -> {
                buildMarkdown {
                    appendBold("Version:")
                    append(" ")
                    append("3.4.8")
                }
            }
            "MENU_SHOW_CONNECTION_STATUS" -> {
                viewModel.socketStatus.toMarkdown()
            }
            "MENU_SHOW_USER_DATA_VALUE" -> {
                viewModel.chatCustomer.toMarkdown()
            }
            else -> "Unknown debug type: $type"
        }

        val testMessage = viewModel.createTestMessage(text)

        // If createTestMessage returns null, listOfNotNull gives an empty list, so no message is
        // shown.
        viewModel.handleMessagesAdded(listOfNotNull(testMessage))
    }

}
