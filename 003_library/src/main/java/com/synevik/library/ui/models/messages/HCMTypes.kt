/*
 * Builds the lists of bottom-menu items shown for messages, attachments, articles and the chat
 * itself, each item made with BottomMenuDataItem.forAction. buildMessageMenu assembles its list in
 * a fixed order and then drops repeated actions; getChatMenu reuses buildEndChatMenu and appends a
 * debug item.
 */
package com.synevik.library.ui.models.messages

import com.synevik.library.utils.bottom_menu.BottomMenuDataItem
import com.synevik.library.utils.bottom_menu.BottomMenuDataItem.Action

/**
 * Order is copy text, edit, then type-specific actions, then debug; e.g. an editable image part
 * with a non-blank url in debug mode gives copy text, edit, copy image link, download image,
 * debug.
 */
fun buildMessageMenu(messagePart: MessagePart,
                     isEditable: Boolean,
                     isDebug: Boolean): List<BottomMenuDataItem> {
    val result = ArrayList<BottomMenuDataItem>()
    result.add(BottomMenuDataItem.forAction(Action.COPY_MESSAGE_TEXT))
    if (isEditable) {
        result.add(BottomMenuDataItem.forAction(Action.EDIT))
    }
    when (messagePart) {
        is MessagePart.Article -> {
            // Link and share entries need a non-blank currentLocale; with a null or blank one the
            // article adds nothing.
            if (messagePart.article.currentLocale.isNullOrBlank().not()) {
                result.add(BottomMenuDataItem.forAction(Action.COPY_ARTICLE_LINK))
                result.add(BottomMenuDataItem.forAction(Action.SHARE))
            }
        }
        is MessagePart.File -> {
            if (messagePart.file.url.isNullOrBlank().not()) {
                result.add(BottomMenuDataItem.forAction(Action.COPY_FILE_LINK))
                result.add(BottomMenuDataItem.forAction(Action.DOWNLOAD_FILE))
            }
        }
        is MessagePart.Image -> {
            if (messagePart.url.isNullOrBlank().not()) {
                result.add(BottomMenuDataItem.forAction(Action.COPY_IMAGE_LINK))
                result.add(BottomMenuDataItem.forAction(Action.DOWNLOAD_IMAGE))
            }
        }
        is MessagePart.Video,
        is MessagePart.Story -> {
            result.add(BottomMenuDataItem.forAction(Action.COPY_VIDEO_LINK))
            result.add(BottomMenuDataItem.forAction(Action.OPEN_LINK))
        }
        else -> {}
    }
    if (isDebug) {
        result.add(BottomMenuDataItem.forAction(Action.DEBUG))
    }

    // distinct
    val added = HashSet<Any>()

    val resultDistinct = ArrayList<BottomMenuDataItem>()
    result.forEach {
        // HashSet.add returns false when the action is already present, so only the first item per
        // action is kept, in original order.
        val alreadyInserted = added.add(it.action).not()
        if (alreadyInserted.not()) {
            resultDistinct.add(it)
        }
    }

    return resultDistinct
}

fun buildAttachmentMenu(): List<BottomMenuDataItem> {
    return listOf(
            BottomMenuDataItem.forAction(Action.OPEN_IMAGE_PICKER),
            BottomMenuDataItem.forAction(Action.OPEN_FILE_PICKER),
    )
}

/**
 * Returns an empty list when end chat is disabled.
 */
fun buildEndChatMenu(isEndChatEnabled: Boolean): List<BottomMenuDataItem> {
    val result = ArrayList<BottomMenuDataItem>()
    if (isEndChatEnabled) {
        result.add(BottomMenuDataItem.forAction(Action.END_CHAT))
    }
    return result
}

fun buildArticleMenu(): List<BottomMenuDataItem> {
    return ArrayList<BottomMenuDataItem>().apply {
        add(BottomMenuDataItem.forAction(Action.COPY_ARTICLE_LINK))
        add(BottomMenuDataItem.forAction(Action.SHARE))
    }
}

/**
 * The chat's own menu: end chat when it is enabled, then debug.
 */
fun getChatMenu(isEndChatEnabled: Boolean, isDebug: Boolean): List<BottomMenuDataItem> =
    buildEndChatMenu(isEndChatEnabled).let {
        if (isDebug) it + BottomMenuDataItem.forAction(Action.DEBUG) else it
    }
