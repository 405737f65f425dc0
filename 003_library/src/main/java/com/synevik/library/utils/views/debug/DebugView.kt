/*
 * Provides a hidden debug panel that, when shown, opens a themed bottom menu and hands the
 * caller's listener a Bundle describing what was picked. Each menu item carries a "type" entry
 * that is forwarded unchanged on click. Answers arriving through onAnswerSelected become either a
 * "type" Bundle for four fixed command labels or a field type plus sample answer variants. The
 * view makes itself visible in show and hides itself after any answer and in the block passed to
 * the menu, so callers need only show and setListener.
 */
package com.synevik.library.utils.views.debug

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.bottom_menu.BottomMenuController
import com.synevik.library.utils.bottom_menu.BottomMenuDataItem
import com.synevik.library.utils.extensions.loadFont
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.views.chat_bot_views.AnswerSelectionView

class DebugView @JvmOverloads constructor(
    context: Context,

    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ThemeController.Listener, AnswerSelectionView.Listener {

    private var listener: Listener? = null
    /**
     * Read only when building the menu; when it is null, a default-type theme is used.
     */
    private var themeController: ThemeController? = null

    companion object {
        /**
         * The ids identify the two menu entries; the string values are what the listener receives
         * under the "type" key.
         */
        private const val MENU_SHOW_USER_DATA_ITEM_ID = 1
        private const val MENU_SHOW_USER_DATA_VALUE = "MENU_SHOW_USER_DATA_VALUE"
        private const val MENU_SHOW_SDK_DATA_ITEM_ID = 2
        private const val MENU_SHOW_SDK_DATA = "MENU_SHOW_SDK_DATA"
        /**
         * These answer labels are matched exactly in onAnswerSelected; any other label is parsed
         * as a field type.
         */
        private const val MENU_BUTTON_RATING_SHOW = "rating show"
        private const val MENU_BUTTON_RATING_HIDE = "rating hide"
        private const val MENU_BUTTON_ONLINE = "online"
        private const val MENU_BUTTON_OFFLINE = "offline"
    }

    init {
        // Full width, with height wrapping the content.
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
    }

    private fun showBottomMenu() {
        val items = mutableListOf<BottomMenuDataItem>().apply {
            add(BottomMenuDataItem.create(MENU_SHOW_USER_DATA_ITEM_ID, R.drawable.ic_hc_chats_placeholder, "Show customer data").apply {
                data = bundleOf(
                    Pair("type", MENU_SHOW_USER_DATA_VALUE)
                )
            })
            add(BottomMenuDataItem.create(MENU_SHOW_SDK_DATA_ITEM_ID, R.drawable.hc_logo, "Show SDK data").apply {
                data = bundleOf(
                    Pair("type", MENU_SHOW_SDK_DATA)
                )
            })
        }

        val menu = BottomMenuController.Menu.build {
            setTitle(context?.getString(R.string.hc_picker_title))
            addItems(items)
        }

        val theme = themeController?.theme ?: HCTheme.Builder(HCTheme.Type.DEFAULT).build()

        // Icons use the theme's custom main color when it defines one, and the menu icon color
        // otherwise.
        val mainColor = if (theme.usesCustomMainColor()) theme.mainColor
        else theme.messageArea.messageMenuIconColor

        val itemsTypeface = context.loadFont(R.font.open_sans_regular)
        val summaryTypeface = context.loadFont(R.font.open_sans_regular)
        val titleTypeface = context.loadFont(R.font.open_sans_semi_bold)

        BottomMenuController.Builder(context).apply {
            setMenu(menu)
            setTitleTextColor(theme.messageArea.messageMenuSummaryTextColor)
            setItemTextColor(theme.messageArea.messageMenuTextColor)
            setIconsColor(mainColor)
            setBackgroundColor(theme.messageArea.messageMenuBackgroundColor)

            setItemsTypeface(itemsTypeface)
            setTitleTypeface(titleTypeface)
            setSummaryTypeface(summaryTypeface)

            setListener(object : BottomMenuController.Listener {
                override fun onItemClick(item: BottomMenuDataItem) {
                    this@DebugView.listener?.onResult(item.data)
                }
            })

            // The block given to showIn hides this view again.
            build().showIn(this@DebugView) {
                hide()
            }
        }
    }

    /**
     * BOOLEAN gives Yes and No, COLLECTION gives four placeholder texts of growing length, and any
     * other type or null gives an empty list.
     */
    private fun createAnswerVariants(type: MessageModel.BotParameters.FieldType?): ArrayList<MessageModel.AnswerVariant> = when (type) {
        MessageModel.BotParameters.FieldType.BOOLEAN -> arrayListOf(
            MessageModel.AnswerVariant(id = "", value = "Yes"),
            MessageModel.AnswerVariant(id = "", value = "No")
        )
        MessageModel.BotParameters.FieldType.COLLECTION -> arrayListOf(
            MessageModel.AnswerVariant(id = "", value = "Lorem ipsum"),
            MessageModel.AnswerVariant(id = "", value = "Lorem ipsum dolor "),
            MessageModel.AnswerVariant(id = "", value = "Lorem ipsum dolor sit amet"),
            MessageModel.AnswerVariant(id = "", value = "Lorem ipsum dolor sit amet, consectetur")
        )
        else -> arrayListOf()
    }

    fun setListener(listener: Listener?) {
        this@DebugView.listener = listener
    }

    fun show() {
        // Visibility is set before the menu is opened inside this view.
        this@DebugView.visibility = VISIBLE
        showBottomMenu()
    }

    fun hide() {
        this@DebugView.visibility = GONE
    }

    override fun onAnswerSelected(item: MessageModel.AnswerVariant) {
        // For the four fixed labels, only the answer's id is sent, under "type".
        if (item.text == MENU_BUTTON_RATING_SHOW
            || item.text == MENU_BUTTON_RATING_HIDE
            || item.text == MENU_BUTTON_ONLINE
            || item.text == MENU_BUTTON_OFFLINE
        ) {
            listener?.onResult(bundleOf(
                Pair("type", item.id)
            ))
        } else {
            val type = MessageModel.BotParameters.FieldType.fromString(item.text)
            val answerVariantList = createAnswerVariants(type)

            // The Bundle holds the parsed type under "value" and the variants under "data"; for
            // example, a BOOLEAN label yields a two-item list.
            listener?.onResult(bundleOf(
                Pair("value", type),
                Pair("data", answerVariantList)
            ))
        }
        // This runs after either branch, so every selected answer closes the panel.
        this@DebugView.hide()
    }

    interface Listener {
        fun onResult(item: Bundle?)
    }
}
