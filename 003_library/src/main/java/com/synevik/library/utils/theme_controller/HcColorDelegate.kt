package com.synevik.library.utils.theme_controller

import android.content.Context

/**
 * The SDK's colour palette and the colours of the applied theme. The one-letter constants hold the
 * same values as the colour resources named beside them (res/values/utils.xml); the instance keeps
 * the colours of the applied theme under keys such as "chatArea.backgroundColor".
 */
internal class HcColorDelegate(private val context: Context) {

    private val colors = HashMap<String, Int>()

    /**
     * Replaces the stored colours; approveHCTheme (HcColorDelegateTheme.kt) fills them from a theme.
     */
    fun setColors(values: Map<String, Int>) {
        colors.clear()
        colors.putAll(values)
    }

    fun getOrNull(key: String): Int? = colors[key]

    operator fun get(key: String): Int = colors[key] ?: error("No colour under $key: no theme applied")

    companion object {
        /** R.color.hc_main_color */
        const val S = 0xFF2B7BF0.toInt()
        /** R.color.hc_color_white */
        const val j = 0xFFFFFFFF.toInt()
        /** R.color.hc_color_chats_text */
        const val s = 0xFF212121.toInt()
        /** R.color.hc_color_system_messages */
        const val t = 0xFF8A8A8A.toInt()
        /** R.color.hc_main_dark_op40 */
        const val g = 0x66212B36.toInt()
        /** R.color.hc_main_dark_op50 */
        const val h = 0x80212B36.toInt()
        /** R.color.hc_main_dark */
        const val e = 0xFF212B36.toInt()
        /** R.color.hc_color_chat_bg */
        const val K = 0xFFF4F5F7.toInt()
        /** R.color.hc_color_chat_bubble_other */
        const val U = 0xFFE9ECEF.toInt()
        /** R.color.hc_color_code_bg_incoming */
        const val y = 0xFFDDE1E6.toInt()
        /** R.color.hc_color_code_bg_outcoming */
        const val z = 0x33FFFFFF.toInt()
        /** R.color.hc_color_block_quote_incoming */
        const val D = 0xFFB0B8C1.toInt()
        /** R.color.hc_color_block_quote_outcoming */
        const val E = 0xB3FFFFFF.toInt()
        /** R.color.hc_color_chats_text_hint */
        const val u = 0xFF9E9E9E.toInt()
        /** R.color.hc_dialog_divider */
        const val g0 = 0xFFE0E0E0.toInt()
        /** R.color.hc_color_bg_button_enabled_dark */
        const val J = 0xFFE53935.toInt()
        /** R.color.hc_color_chat_bubble_dark_other */
        const val W = 0xFF3A3F47.toInt()
        /** R.color.hc_color_white_dark */
        const val k = 0xFFE8EAED.toInt()
        /** R.color.hc_color_chat_dark_bg */
        const val L = 0xFF1E2126.toInt()
        /** R.color.hc_color_chat_bubble_dark_me */
        const val V = 0xFF2F5C9E.toInt()
        /** R.color.hc_color_white_op40 */
        const val l = 0x66FFFFFF.toInt()
        /** R.color.hc_color_toolbar_dark_bg */
        const val N = 0xFF2A2E35.toInt()
        /** R.color.hc_color_code_bg_incoming_dark */
        const val B = 0xFF2A2E35.toInt()
        /** R.color.hc_color_code_bg_outcoming_dark */
        const val C = 0xFF24497F.toInt()
        /** R.color.hc_color_code_color */
        const val A = 0xFF7986CB.toInt()
        /** R.color.hc_color_block_quote_incoming_dark */
        const val F = 0xFF6B7280.toInt()
        /** R.color.hc_color_block_quote_outcoming_dark */
        const val G = 0xFF9DB8E0.toInt()
        /** R.color.hc_color_chats_text_dark */
        const val v = 0xFFE8EAED.toInt()
        /** R.color.hc_color_chats_text_hint_dark */
        const val w = 0xFF8A9099.toInt()
        /** R.color.hc_color_message_bar_dark_bg */
        const val O = 0xFF25292F.toInt()
        /** R.color.hc_color_menu_summary_color_dark */
        const val M = 0xFF9AA0A6.toInt()
        /** R.color.hc_color_white_op90 */
        const val o = 0xE6FFFFFF.toInt()

        const val DEFAULT_MAIN_COLOR = S
        const val HC_COLOR_MAIN = S
        const val DEFAULT_LINK_COLOR = S
        const val HC_COLOR_WHITE = j
        const val HC_COLOR_CHATS_TEXT = s
        const val DEFAULT_COLOR = s
        const val DEFAULT_TEXT_COLOR = s
        const val DEFAULT_BACKGROUND_COLOR = j
        const val PLACEHOLDER_TEXT_COLOR = j
        const val ICON_TINT_ON_LIGHT = s
        const val ICON_TINT_ON_DARK = j
        const val HC_POPUP_ERROR_COLOR = J
        const val defaultBackgroundColor = j
        const val defaultTextColor = s
        const val defaultHeaderColor = S
        const val defaultButtonTextColor = e
        const val warningColor = J
        const val defaultIncomingBubbleColor = U
        const val defaultOutcomingBubbleColor = S
        const val defaultIncomingBubbleTextColor = s
        const val defaultOutcomingBubbleTextColor = j
        const val defaultIncomingBubbleLinkColor = S
        const val defaultOutcomingBubbleLinkColor = j
        const val defaultSystemMessageColor = t
        const val defaultAuthorNameColor = s
        const val highlightColor = S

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
        const val y0 = 0xFFFFF3D6.toInt()
        const val z0 = 0xFF212121.toInt()
        const val A0 = 0x1A000000
        const val B0 = 0xFFE0B252.toInt()
        const val C0 = 0xFF212121.toInt()
        const val D0 = 0xFFE0B252.toInt()
    }
}
