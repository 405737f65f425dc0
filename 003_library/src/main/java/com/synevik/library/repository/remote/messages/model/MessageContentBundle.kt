/*
 * Carries a message's plain, markdown and HTML text together with its content items.
 */
package com.synevik.library.repository.remote.messages.model

internal class MessageContentBundle(
        val text: String?,
        val content: List<SendContentItem>,
        val markdownText: String?,
        val htmlText: String?
)
