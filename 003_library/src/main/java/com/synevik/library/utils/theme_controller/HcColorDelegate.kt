/*
 * Holds the SDK's fixed palette as compile-time ARGB ints and, per instance, the colours of the
 * theme now applied. approveHCTheme builds a key-to-colour map from a theme and passes it to
 * setColors, which replaces the whole store. getOrNull and get then read colours by key. Calling
 * get before any theme is applied, or with a key the theme left out, throws, so callers that are
 * unsure of a key use getOrNull.
 */
package com.synevik.library.utils.theme_controller

import android.content.Context

/**
 * The SDK's colour palette and the colours of the applied theme. The palette constants are named
 * after the colour resources (res/values/utils.xml) whose values they hold; the instance keeps the
 * colours of the applied theme under keys such as "chatArea.backgroundColor".
 */
internal class HcColorDelegate(private val context: Context) {

    /**
     * Theme colours by dotted key such as "messageArea.inputFieldTextColor". The map is empty
     * until setColors runs and is changed only through it.
     */
    private val colors = HashMap<String, Int>()

    /**
     * Replaces the stored colours; approveHCTheme (HcColorDelegateTheme.kt) fills them from a theme.
     */
    fun setColors(values: Map<String, Int>) {
        // Clearing first means a key the new theme leaves out (approveHCTheme skips null colours)
        // does not keep the old theme's value.
        colors.clear()
        // putAll copies the entries, so later changes to the caller's map do not reach the store.
        colors.putAll(values)
    }

    /**
     * Returns null for an absent key, so callers can choose their own fallback colour.
     */
    fun getOrNull(key: String): Int? = colors[key]

    /**
     * Throws IllegalStateException through error() for an absent key, whether no theme has been
     * applied yet or the theme had no such colour.
     */
    operator fun get(key: String): Int = colors[key] ?: error("No colour under $key: no theme applied")

    /**
     * Hex literals above Int.MAX_VALUE, which is every literal whose top byte is 0x80 or more, are
     * Long in Kotlin. toInt keeps the low 32 bits, so the ARGB bits stay as written and the Int
     * becomes negative.
     */
    companion object {
        /** R.color.hc_main_color */
        const val HC_COLOR_MAIN = 0xFF2B7BF0.toInt()
        /** R.color.hc_color_white */
        const val HC_COLOR_WHITE = 0xFFFFFFFF.toInt()
        /** R.color.hc_color_chats_text */
        const val HC_COLOR_CHATS_TEXT = 0xFF212121.toInt()
        /** R.color.hc_color_system_messages */
        const val HC_COLOR_SYSTEM_MESSAGES = 0xFF8A8A8A.toInt()
        /** R.color.hc_main_dark_op40 */
        const val HC_MAIN_DARK_OP40 = 0x66212B36.toInt()
        /** R.color.hc_main_dark_op50 */
        const val HC_MAIN_DARK_OP50 = 0x80212B36.toInt()
        /** R.color.hc_main_dark */
        const val HC_MAIN_DARK = 0xFF212B36.toInt()
        /** R.color.hc_color_chat_bg */
        const val HC_COLOR_CHAT_BG = 0xFFF4F5F7.toInt()
        /** R.color.hc_color_chat_bubble_other */
        const val HC_COLOR_CHAT_BUBBLE_OTHER = 0xFFE9ECEF.toInt()
        /** R.color.hc_color_code_bg_incoming */
        const val HC_COLOR_CODE_BG_INCOMING = 0xFFDDE1E6.toInt()
        /** R.color.hc_color_code_bg_outcoming */
        const val HC_COLOR_CODE_BG_OUTCOMING = 0x33FFFFFF.toInt()
        /** R.color.hc_color_block_quote_incoming */
        const val HC_COLOR_BLOCK_QUOTE_INCOMING = 0xFFB0B8C1.toInt()
        /** R.color.hc_color_block_quote_outcoming */
        const val HC_COLOR_BLOCK_QUOTE_OUTCOMING = 0xB3FFFFFF.toInt()
        /** R.color.hc_color_chats_text_hint */
        const val HC_COLOR_CHATS_TEXT_HINT = 0xFF9E9E9E.toInt()
        /** R.color.hc_dialog_divider */
        const val HC_DIALOG_DIVIDER = 0xFFE0E0E0.toInt()
        /** R.color.hc_color_bg_button_enabled_dark */
        const val HC_COLOR_BG_BUTTON_ENABLED_DARK = 0xFFE53935.toInt()
        /** R.color.hc_color_chat_bubble_dark_other */
        const val HC_COLOR_CHAT_BUBBLE_DARK_OTHER = 0xFF3A3F47.toInt()
        /** R.color.hc_color_white_dark */
        const val HC_COLOR_WHITE_DARK = 0xFFE8EAED.toInt()
        /** R.color.hc_color_chat_dark_bg */
        const val HC_COLOR_CHAT_DARK_BG = 0xFF1E2126.toInt()
        /** R.color.hc_color_chat_bubble_dark_me */
        const val HC_COLOR_CHAT_BUBBLE_DARK_ME = 0xFF2F5C9E.toInt()
        /** R.color.hc_color_white_op40 */
        const val HC_COLOR_WHITE_OP40 = 0x66FFFFFF.toInt()
        /** R.color.hc_color_toolbar_dark_bg */
        const val HC_COLOR_TOOLBAR_DARK_BG = 0xFF2A2E35.toInt()
        /** R.color.hc_color_code_bg_incoming_dark */
        const val HC_COLOR_CODE_BG_INCOMING_DARK = 0xFF2A2E35.toInt()
        /** R.color.hc_color_code_bg_outcoming_dark */
        const val HC_COLOR_CODE_BG_OUTCOMING_DARK = 0xFF24497F.toInt()
        /** R.color.hc_color_code_color */
        const val HC_COLOR_CODE_COLOR = 0xFF7986CB.toInt()
        /** R.color.hc_color_block_quote_incoming_dark */
        const val HC_COLOR_BLOCK_QUOTE_INCOMING_DARK = 0xFF6B7280.toInt()
        /** R.color.hc_color_block_quote_outcoming_dark */
        const val HC_COLOR_BLOCK_QUOTE_OUTCOMING_DARK = 0xFF9DB8E0.toInt()
        /** R.color.hc_color_chats_text_dark */
        const val HC_COLOR_CHATS_TEXT_DARK = 0xFFE8EAED.toInt()
        /** R.color.hc_color_chats_text_hint_dark */
        const val HC_COLOR_CHATS_TEXT_HINT_DARK = 0xFF8A9099.toInt()
        /** R.color.hc_color_message_bar_dark_bg */
        const val HC_COLOR_MESSAGE_BAR_DARK_BG = 0xFF25292F.toInt()
        /** R.color.hc_color_menu_summary_color_dark */
        const val HC_COLOR_MENU_SUMMARY_COLOR_DARK = 0xFF9AA0A6.toInt()
        /** R.color.hc_color_white_op90 */
        const val HC_COLOR_WHITE_OP90 = 0xE6FFFFFF.toInt()

        // From here to highlightColor each name is an alias of a palette constant, so it has the
        // same value as its source and follows it when the source changes. Several share one
        // source: DEFAULT_MAIN_COLOR, DEFAULT_LINK_COLOR and highlightColor all equal
        // HC_COLOR_MAIN.
        const val DEFAULT_MAIN_COLOR = HC_COLOR_MAIN
        const val DEFAULT_LINK_COLOR = HC_COLOR_MAIN
        const val DEFAULT_COLOR = HC_COLOR_CHATS_TEXT
        const val DEFAULT_TEXT_COLOR = HC_COLOR_CHATS_TEXT
        const val DEFAULT_BACKGROUND_COLOR = HC_COLOR_WHITE
        const val PLACEHOLDER_TEXT_COLOR = HC_COLOR_WHITE
        const val ICON_TINT_ON_LIGHT = HC_COLOR_CHATS_TEXT
        const val ICON_TINT_ON_DARK = HC_COLOR_WHITE
        const val HC_POPUP_ERROR_COLOR = HC_COLOR_BG_BUTTON_ENABLED_DARK
        const val defaultBackgroundColor = HC_COLOR_WHITE
        const val defaultTextColor = HC_COLOR_CHATS_TEXT
        const val defaultHeaderColor = HC_COLOR_MAIN
        const val defaultButtonTextColor = HC_MAIN_DARK
        const val warningColor = HC_COLOR_BG_BUTTON_ENABLED_DARK
        const val defaultIncomingBubbleColor = HC_COLOR_CHAT_BUBBLE_OTHER
        const val defaultOutcomingBubbleColor = HC_COLOR_MAIN
        const val defaultIncomingBubbleTextColor = HC_COLOR_CHATS_TEXT
        const val defaultOutcomingBubbleTextColor = HC_COLOR_WHITE
        const val defaultIncomingBubbleLinkColor = HC_COLOR_MAIN
        const val defaultOutcomingBubbleLinkColor = HC_COLOR_WHITE
        const val defaultSystemMessageColor = HC_COLOR_SYSTEM_MESSAGES
        const val defaultAuthorNameColor = HC_COLOR_CHATS_TEXT
        const val highlightColor = HC_COLOR_MAIN

        // From here on the values are literals with no source resource. The online background and
        // the green constant after it hold the same value. draftMessageColor, indicatorColor and
        // firstRatingColor match HC_COLOR_BG_BUTTON_ENABLED_DARK, but each is written separately,
        // so changing one leaves the others unchanged.
        const val HC_COLOR_ONLINE_BG = 0xFF4CAF50.toInt()
        const val SYNEVIK_GREEN_COLOR = 0xFF4CAF50.toInt()
        const val SYNEVIK_BLACK_COLOR = 0xFF000000.toInt()
        const val draftMessageColor = 0xFFE53935.toInt()
        const val indicatorColor = 0xFFE53935.toInt()
        const val imageViewerBackgroundColor = 0xFF000000.toInt()
        const val firstRatingColor = 0xFFE53935.toInt()
        const val secondRatingColor = 0xFFFFB300.toInt()
        const val thirdRatingColor = 0xFF43A047.toInt()

        /** Private (internal note) messages: bubble, code text, code background, block quote, file text, file icon. */
        const val PRIVATE_BUBBLE_COLOR = 0xFFFFF3D6.toInt()
        // Code text and file text have the same value as HC_COLOR_CHATS_TEXT, and the block quote
        // and file icon share one value.
        const val PRIVATE_CODE_TEXT_COLOR = 0xFF212121.toInt()
        // 0x1A000000 fits in an Int, so unlike its neighbours it needs no toInt.
        const val PRIVATE_CODE_BACKGROUND_COLOR = 0x1A000000
        const val PRIVATE_BLOCK_QUOTE_COLOR = 0xFFE0B252.toInt()
        const val PRIVATE_FILE_TEXT_COLOR = 0xFF212121.toInt()
        const val PRIVATE_FILE_ICON_COLOR = 0xFFE0B252.toInt()
    }
}
