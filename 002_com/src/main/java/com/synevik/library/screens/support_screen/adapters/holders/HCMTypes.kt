/*
 * Builds the action lists shown in bottom menus: one per message type for a chosen message, and a
 * fixed pair of picker entries for attaching content. Every item comes from
 * BottomMenuDataItem.createByAction, so only the action is chosen here.
 */
package com.synevik.library.screens.support_screen.adapters.holders

import com.synevik.library.utils.bottom_menu.BottomMenuDataItem

internal fun getMessageMenu(
    viewMessageType: MessageTypes,
    textString: String? = null
): List<BottomMenuDataItem> {
    // Text messages on either side get only COPY. Image and file messages get COPY, OPEN_LINK and
    // SHARE. URL messages get COPY and OPEN_LINK. LOADING, system messages and any other type get
    // an empty list.
    val menu: MutableList<BottomMenuDataItem> = when (viewMessageType) {
        MessageTypes.LOADING -> mutableListOf()
        MessageTypes.VIEW_TYPE_TEXT_MESSAGE_ME -> {
            mutableListOf(
                BottomMenuDataItem.createByAction(
                    action = BottomMenuDataItem.Action.COPY
                )
            )
        }
        MessageTypes.VIEW_TYPE_IMAGE_MESSAGE_ME, MessageTypes.VIEW_TYPE_IMAGE_MESSAGE_OTHER -> {
            mutableListOf(
                BottomMenuDataItem.createByAction(
                    action = BottomMenuDataItem.Action.COPY
                ),
                BottomMenuDataItem.createByAction(
                    action = BottomMenuDataItem.Action.OPEN_LINK
                ),
                BottomMenuDataItem.createByAction(
                    action = BottomMenuDataItem.Action.SHARE
                )
            )
        }
        MessageTypes.VIEW_TYPE_FILE_MESSAGE_ME, MessageTypes.VIEW_TYPE_FILE_MESSAGE_OTHER -> {
            mutableListOf(
                BottomMenuDataItem.createByAction(
                    action = BottomMenuDataItem.Action.COPY
                ),
                BottomMenuDataItem.createByAction(
                    action = BottomMenuDataItem.Action.OPEN_LINK
                ),
                BottomMenuDataItem.createByAction(
                    action = BottomMenuDataItem.Action.SHARE
                )
            )
        }
        MessageTypes.VIEW_TYPE_TEXT_MESSAGE_OTHER -> {
            mutableListOf(
                BottomMenuDataItem.createByAction(
                    action = BottomMenuDataItem.Action.COPY
                )
            )
        }
        MessageTypes.VIEW_TYPE_URL_MESSAGE_ME, MessageTypes.VIEW_TYPE_URL_MESSAGE_OTHER -> {
            mutableListOf(
                BottomMenuDataItem.createByAction(
                    action = BottomMenuDataItem.Action.COPY
                ),
                BottomMenuDataItem.createByAction(
                    action = BottomMenuDataItem.Action.OPEN_LINK
                )
            )
        }
        MessageTypes.VIEW_TYPE_SYSTEM_MESSAGE -> {
            mutableListOf()
        }
        else -> mutableListOf()
    }
    // distinctBy keeps the first item for each action, so no action is listed twice; for a file
    // message the three items pass through unchanged.
    return menu.distinctBy { it.action }
}

/**
 * The image picker entry always comes before the file picker entry.
 */
internal fun getFilePickerMenu(): List<BottomMenuDataItem> {
    return listOf(
        BottomMenuDataItem.createByAction(BottomMenuDataItem.Action.OPEN_IMAGE_PICKER),
        BottomMenuDataItem.createByAction(BottomMenuDataItem.Action.OPEN_FILE_PICKER)
    )
}
