/*
 * Opens the end-chat confirmation and the themed bottom menus, each returning without showing
 * anything when the context is null. The two theme-based menu functions read their colours from
 * the theme's message area. They differ in where the message menu summary colour goes:
 * showThemedBottomMenu passes it through showBottomMenuWithStyle as the summary colour, while
 * showBottomMenu sets it as the title colour on its own builder. Both load the same three Open
 * Sans typefaces on every call.
 */
package com.synevik.library.utils.dialog

import android.content.Context
import android.graphics.Typeface
import com.synevik.library.R
import com.synevik.library.utils.bottom_menu.BottomMenuController
import com.synevik.library.utils.extensions.loadFont
import com.synevik.library.utils.theme_controller.ThemeController

/**
 * Only okAction is passed, so cancelling the dialog runs no callback; the dialog is shown at once
 * and is not returned to the caller.
 */
internal fun Context?.showEndChatDialog(okAction: (() -> Unit)?) {
    val context = this ?: return
    ChoiceDialog(
        context = context,
        title = context.getString(R.string.hc_end_chat_dialog_title),
        message = context.getString(R.string.hc_end_chat_dialog_message),
        okText = context.getString(R.string.hc_end_chat_dialog_ok),
        cancelText = context.getString(R.string.hc_end_chat_dialog_cancel),
        okAction = okAction
    ).show()
}

/**
 * Takes its colours from the theme's message area and hands them to showBottomMenuWithStyle. There
 * they are set as summary colours, not title colours. Does nothing when context is null.
 */
internal fun showThemedBottomMenu(
    context: Context?,
    menu: BottomMenuController.Menu,
    themeController: ThemeController,
    listener: BottomMenuController.Listener
) {
    context ?: return
    with(themeController.theme) {
        val summaryTextColor = this.messageArea.messageMenuSummaryTextColor
        val itemTextColor = this.messageArea.messageMenuTextColor
        // With a custom main colour, the icons take whatever themeController.getTextColorOn
        // returns for the menu background; otherwise they use the theme's own message menu icon
        // colour.
        val iconsColor = if (this.usesCustomMainColor()) {
            themeController.getTextColorOn(this.messageArea.messageMenuBackgroundColor)
        } else {
            this.messageArea.messageMenuIconColor
        }
        val backgroundColor = this.messageArea.messageMenuBackgroundColor
        context.showBottomMenuWithStyle(
            menuData = menu,
            summaryTextColor = summaryTextColor,
            itemTextColor = itemTextColor,
            iconsColor = iconsColor,
            backgroundColor = backgroundColor,
            itemsTypeface = context.loadFont(R.font.open_sans_regular),
            titleTypeface = context.loadFont(R.font.open_sans_semi_bold),
            summaryTypeface = context.loadFont(R.font.open_sans_regular),
            listener1 = listener
        )
    }
}

internal fun showBottomMenu(
    context: Context?,
    menu: BottomMenuController.Menu,
    themeController: ThemeController,
    listener: BottomMenuController.Listener
) {
    context ?: return
    with(themeController.theme) {
        // Repeats the icon colour choice in showThemedBottomMenu, so a change to one rule should
        // be mirrored in the other.
        val iconsColor = if (this.usesCustomMainColor()) {
            themeController.getTextColorOn(this.messageArea.messageMenuBackgroundColor)
        } else {
            this.messageArea.messageMenuIconColor
        }
        // Holds the theme receiver, because inside the Builder's apply block this refers to the
        // builder and not the theme.
        val theme = this
        BottomMenuController.Builder(context).apply {
            setMenu(menu)
            // Here the summary colour is set as the title text colour, unlike the summary setter
            // that showThemedBottomMenu ends up calling.
            setTitleTextColor(theme.messageArea.messageMenuSummaryTextColor)
            setItemTextColor(theme.messageArea.messageMenuTextColor)
            setIconsColor(iconsColor)
            setBackgroundColor(theme.messageArea.messageMenuBackgroundColor)
            setItemsTypeface(context.loadFont(R.font.open_sans_regular))
            setTitleTypeface(context.loadFont(R.font.open_sans_semi_bold))
            setSummaryTypeface(context.loadFont(R.font.open_sans_regular))
            setListener(listener)
        }
            .build()
            .show()
    }
}

/**
 * Applies every passed colour, typeface and listener to a new BottomMenuController and shows it.
 * summaryTextColor goes to the summary setter, and no title colour is set here.
 */
internal fun Context?.showBottomMenuWithStyle(
    menuData: BottomMenuController.Menu,
    summaryTextColor: Int,
    itemTextColor: Int,
    iconsColor: Int,
    backgroundColor: Int,
    itemsTypeface: Typeface?,
    titleTypeface: Typeface?,
    summaryTypeface: Typeface?,
    listener1: BottomMenuController.Listener
) {
    val context = this ?: return
    BottomMenuController.Builder(context).apply {
        setMenu(menuData)
        setSummaryTextColor(summaryTextColor)
        setItemTextColor(itemTextColor)
        setIconsColor(iconsColor)
        setBackgroundColor(backgroundColor)
        setItemsTypeface(itemsTypeface)
        setTitleTypeface(titleTypeface)
        setSummaryTypeface(summaryTypeface)
        setListener(listener1)
    }
        .build()
        .show()
}
