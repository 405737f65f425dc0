/*
 * Builds and shows a themed bottom sheet menu. The Builder collects colors, a listener and a Menu,
 * and build() turns them into a controller. showBottomPopupMenu then inflates the sheet, renders
 * the summary as Markdown, adds one inflated row per menu item and shows the dialog. Menu holds
 * the summary text and an item list with duplicates removed by action. Tapping a row passes that
 * item's action and the whole Menu to the Listener, then dismisses the sheet. The companion
 * isVisible flag is shared by every controller and follows the dialog's show and dismiss events.
 */
package com.synevik.library.utils.bottom_menu

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.emoji.widget.EmojiAppCompatTextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.synevik.library.R
import com.synevik.library.options.design.HCTheme
import com.synevik.library.screens.support_screen.adapters.holders.MessageTypes
import com.synevik.library.screens.support_screen.adapters.holders.getFilePickerMenu
import com.synevik.library.screens.support_screen.adapters.holders.getMessageMenu
import com.synevik.library.utils.extensions.color
import com.synevik.library.utils.extensions.getColor
import com.synevik.library.utils.extensions.tintRes
import com.synevik.library.utils.text.MarkwonThemeHelper
import com.synevik.library.utils.text.loadMarkdownText

@Suppress("unused", "EXPERIMENTAL_API_USAGE")
class BottomMenuController private constructor(
        private val context: Context?,
        val listener: Listener?,
        @ColorRes val itemTextColor: Int,
        @ColorRes val textColor: Int,
        @ColorRes val iconsColor: Int,
        @ColorRes val backgroundColor: Int,
        val menu: Menu?
) {

    companion object {
        /**
         * Set to true by the dialog's show listener and to false by its dismiss listener in
         * generateMenu, so it reflects the last show or dismiss event across all controllers.
         */
        var isVisible = false

        /**
         * DSL entry point: for example, build(ctx) { setTheme(theme) } runs the block on a fresh
         * Builder and returns the controller without showing it.
         */
        fun build(context: Context?, block: Builder.() -> Unit): BottomMenuController {
            return Builder(context).apply(block).build()
        }
    }

    /**
     * Copies every Builder value into the primary constructor; being private, it is reached only
     * through Builder.build.
     */
    private constructor(builder: Builder) : this(
            builder.context, builder.listener, builder.itemTextColor, builder.textColor, builder.iconsColor,
            builder.backgroundColor, builder.menu
    )

    /**
     * Until a setter or setTheme replaces them, the text and icon colors default to
     * hc_color_chats_text and the background to white. The private setters mean these values can
     * change only through the fluent methods below.
     */
    class Builder(val context: Context?) {
        var listener: Listener? = null
            private set

        @ColorRes
        var itemTextColor: Int = R.color.hc_color_chats_text
            private set

        @ColorRes
        var textColor: Int = R.color.hc_color_chats_text
            private set

        @ColorRes
        var iconsColor: Int = R.color.hc_color_chats_text
            private set

        @ColorRes
        var backgroundColor: Int = android.R.color.white
            private set

        var menu: Menu? = null
            private set

        fun setListener(listener: Listener): Builder {
            this.listener = listener
            return this
        }

        fun setItemTextColor(@ColorRes color: Int): Builder {
            this.itemTextColor = color
            return this
        }

        fun setIconsColor(@ColorRes color: Int): Builder {
            this.iconsColor = color
            return this
        }

        fun setTextColor(@ColorRes color: Int): Builder {
            this.textColor = color
            return this
        }

        fun setBackgroundColor(@ColorRes color: Int): Builder {
            this.backgroundColor = color
            return this
        }

        fun setMenu(menu: Menu): Builder {
            this.menu = menu
            return this
        }

        // Overwrites all four colors from the theme's message area settings. Icons take
        // theme.mainColor only when usesCustomMainColor() is true, otherwise messageMenuIconColor.
        // A setIconsColor call made after this replaces the theme value, and the listener and menu
        // are left as they are.
        fun setTheme(theme: HCTheme): Builder = this.apply {
            this.textColor = theme.messageAreaTheme.messageMenuSummaryTextColor
            this.itemTextColor = theme.messageAreaTheme.messageMenuTextColor
            this.backgroundColor = theme.messageAreaTheme.messageMenuBackgroundColor
            this.iconsColor = when {
                theme.usesCustomMainColor() -> theme.mainColor
                else -> theme.messageAreaTheme.messageMenuIconColor
            }
        }


        fun build(): BottomMenuController = BottomMenuController(this)

        // Builds a new controller on every call and shows it at once.
        fun show() = build().showBottomPopupMenu()
    }

    /**
     * A null context makes this a no-op. When no Menu was set, it falls back to the file picker
     * items, with the picker title as the summary.
     */
    fun showBottomPopupMenu() {
        if (context == null) return

        val menu = menu ?: Menu.build {
            withSummary(context.getString(R.string.hc_picker_title))
            withMenuList(getFilePickerMenu())
        }

        generateMenu(menu)
    }

    private fun generateMenu(menu: Menu) {
        if (context == null) return
        val sheetDialog = BottomSheetDialog(context)
        // Inflated without a parent; the dialog becomes its host through setContentView below.
        val bottomSheet = LayoutInflater.from(context).inflate(R.layout.layout_hc_menu_sheet_list, null)
        val container: LinearLayout = bottomSheet.findViewById(R.id.menu_container)
        val list: LinearLayout = bottomSheet.findViewById(R.id.menu_list)
        val summary: EmojiAppCompatTextView = bottomSheet.findViewById(R.id.summary)
        // The summary text uses textColor, while links, inline code, the code background and quote
        // blocks in the Markdown all use iconsColor.
        summary.setTextColor(summary.getColor(textColor))
        val summaryText = menu.summary

        summary.loadMarkdownText(summaryText, MarkwonThemeHelper.build {
            link(iconsColor)
            code(iconsColor)
            codeBackground(iconsColor)
            quoteBlock(iconsColor)
        })

        container.setBackgroundColor(container.context.color(backgroundColor))
        // Empties the list container before the rows from menuList are added.
        list.removeAllViews()

        val menuList = menu.menuList
        for (item in menuList) {
            val menuItem = getMenuItem(list, item)

            // On a tap the listener, if one is set, receives this item's action and the whole
            // Menu, and then the sheet is dismissed either way.
            menuItem?.setOnClickListener {
                listener?.onMenuItemClick(item.action, menu)
                sheetDialog.dismiss()
            }

            list.addView(menuItem)
        }

        sheetDialog.setContentView(bottomSheet)

        // Adds the translucent status bar flag to the dialog window only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sheetDialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        sheetDialog.setOnShowListener {
            isVisible = true
        }

        sheetDialog.setOnDismissListener {
            isVisible = false
        }
        sheetDialog.show()
    }

    /**
     * The icon and the title are each optional. When one is null, the matching view keeps whatever
     * the item layout defines.
     */
    private fun getMenuItem(parent: LinearLayout, menuDataItem: BottomMenuDataItem): View? {
        val item: View = LayoutInflater.from(context).inflate(R.layout.item_hc_bottom_popup_menu, parent, false)

        menuDataItem.icon?.let {
            val iconView: AppCompatImageView = item.findViewById(R.id.icon)
            iconView.setImageResource(it)
            iconView.tintRes(iconsColor)
        }

        menuDataItem.titleRes?.let {
            val textView: TextView = item.findViewById(R.id.text)
            textView.setText(it)
            textView.setTextColor(textView.getColor(itemTextColor))
        }

        return item
    }

    /**
     * A summary plus an ordered item list. The list object is handed over from the Builder as is.
     */
    class Menu private constructor(val summary: String?, val menuList: List<BottomMenuDataItem>) {
        companion object {
            var isVisible = false

            fun build(block: Builder.() -> Unit): Menu {
                return Builder().apply(block).build()
            }
        }

        private constructor(builder: Builder) : this(builder.summary, builder.menuList)

        class Builder {
            var messageType: MessageTypes = MessageTypes.NONE
                private set
            var summary: String? = null
                private set
            var url: String? = null
                private set

            val menuList = mutableListOf<BottomMenuDataItem>()

            // Stores the type and replaces the items with that type's menu. Duplicates are removed
            // by action, keeping the first occurrence: actions [A, B, A] become [A, B].
            fun withMessageType(type: MessageTypes): Builder {
                messageType = type
                menuList.clear()
                menuList.addAll(type.getMessageMenu())
                val distinct = menuList.distinctBy { it.action }
                menuList.clear()
                menuList.addAll(distinct)
                return this
            }

            // Replaces any items set earlier, including those from withMessageType, then removes
            // duplicates by action in the same way, keeping the first occurrence.
            fun withMenuList(menuList: List<BottomMenuDataItem>): Builder {
                this.menuList.clear()
                this.menuList.addAll(menuList)
                val distinct = this.menuList.distinctBy { it.action }
                this.menuList.clear()
                this.menuList.addAll(distinct)
                return this
            }

            fun withSummary(text: String?): Builder {
                summary = text
                return this
            }

            fun build(): Menu {
                return Menu(this)
            }
        }
    }


    /**
     * Its click callback does nothing by default, so a subclass overrides it to react to taps.
     */
    abstract class Listener {
        open fun onMenuItemClick(action: BottomMenuDataItem.Action, menuItem: Menu) {

        }
    }
}
