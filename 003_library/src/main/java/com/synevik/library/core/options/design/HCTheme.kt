/*
 * Defines a deprecated, immutable set of chat UI colour and drawable settings, split into six area
 * themes (chat, message input, toolbar, system alerts, pre-chat, notifications) and built only
 * through the nested Builder. A Builder constructor picks a preset: the light palette, the dark
 * palette, or the light palette tinted with a caller-supplied colour resource. The area setters
 * can then replace whole area themes, and build() copies the Builder's fields into the private
 * constructors. On construction, the init block pushes the main-colour decision down into every
 * area theme, so those items hold shared state that invalidate() keeps in step.
 */
package com.synevik.library.core.options.design

import android.graphics.Color
import androidx.annotation.ColorRes
import androidx.annotation.Keep
import com.synevik.library.R

@Keep
@Deprecated(message = "Use [com.synevik.library.core.options.theme.HCTheme] instead")
class HCTheme private constructor(
    val theme: Type,
    @ColorRes val mainColor: Int,
    val shouldPaintIconsAutomatically: Boolean,
    val chatArea: HCChatAreaTheme,
    val messageArea: HCMessageAreaTheme,
    val toolbarArea: HCToolbarAreaTheme,
    val systemAlerts: HCSystemAlertsTheme,
    val preChatTheme: HCPreChatTheme,
    val notifications: HCNotificationsTheme
) {

    /**
     * Copies the Builder's fields in the primary constructor's parameter order. The Builder
     * declares notificationsTheme before preChatTheme, but here preChatTheme must come first to
     * match the primary constructor.
     */
    private constructor(builder: Builder) : this(
        builder.theme,
        builder.mainColor,
        builder.shouldPaintIconsAutomatically,
        builder.chatAreaTheme,
        builder.messageAreaTheme,
        builder.toolbarAreaTheme,
        builder.systemAlerts,
        builder.preChatTheme,
        builder.notificationsTheme
    )

    /**
     * Kotlin initialises primary-constructor properties before init blocks run, so every area
     * theme is already assigned when invalidate() reads them here.
     */
    init {
        invalidate()
    }

    /**
     * Returns true only for Type.DEFAULT; DARK and CUSTOM both yield false. Because theme is a
     * val, the answer never changes for a given instance.
     */
    fun usesCustomMainColor() = (theme == Type.DEFAULT)

    /**
     * Writes the main-colour flag into each of the six area themes, typed as HcThemeItem. It is
     * public, so it can be re-run on an existing instance; it only re-copies this theme's own
     * values.
     */
    fun invalidate() {
        listOf<HcThemeItem>(
            chatArea,
            messageArea,
            toolbarArea,
            systemAlerts,
            preChatTheme,
            notifications
        ).forEach {
            // Evaluated again for every item, but always gives the same result because theme
            // cannot change.
            val usesCustomMainColor = usesCustomMainColor()
            it.usesCustomMainColor = usesCustomMainColor
            if (usesCustomMainColor) {
                // The colour is written only when the flag is true. Otherwise the item keeps
                // whatever customMainColor it already had; only the flag is reset.
                it.customMainColor = mainColor
            }
        }
    }

    /**
     * Names the preset a Builder started from. DEFAULT and CUSTOM share the light palette; DARK
     * selects the dark palette.
     */
    @Keep
    enum class Type {
        DEFAULT,
        DARK,
        CUSTOM
    }

    /**
     * Each property has a private setter, so state changes only through the constructors and the
     * set*Theme methods below. The last write to an area wins: a preset fills all six areas, and a
     * later setter replaces one of them whole.
     */
    @Keep
    class Builder {

        /**
         * Stays DEFAULT for the no-argument constructor; the preset functions overwrite it.
         */
        var theme: Type = Type.DEFAULT
            private set

        /**
         * A colour resource id, not a colour value. Only the mainColor constructor changes it; the
         * DARK preset leaves it at hc_main_color.
         */
        @ColorRes
        var mainColor: Int = R.color.hc_main_color
            private set

        var shouldPaintIconsAutomatically = true
            private set

        /**
         * These initial values come from each area's own Builder defaults, not from either preset
         * palette. The no-argument constructor keeps them, while the other constructors replace
         * all six.
         */
        var chatAreaTheme = HCChatAreaTheme.Builder().build()
            private set

        var messageAreaTheme = HCMessageAreaTheme.Builder().build()
            private set

        var toolbarAreaTheme = HCToolbarAreaTheme.Builder().build()
            private set

        var systemAlerts = HCSystemAlertsTheme.Builder().build()
            private set

        var notificationsTheme = HCNotificationsTheme.Builder().build()
            private set

        var preChatTheme = HCPreChatTheme.Builder().build()
            private set

        /**
         * Builds from the area Builders' defaults with theme DEFAULT. Neither preset function
         * runs.
         */
        constructor()

        /**
         * DARK loads the dark palette. Any other value loads the light palette with hc_main_color
         * and records the given type, so Builder(Type.CUSTOM) gives the light colours but reports
         * CUSTOM.
         */
        constructor(theme: Type) {
            when (theme) {
                Type.DARK -> getDarkTheme()
                else -> getDefaultTheme(theme)
            }
        }

        @JvmOverloads
        constructor(
            @ColorRes mainColor: Int,
            shouldPaintIconsAutomatically: Boolean = true
        ) {
            // Stored before the preset call so build() carries the caller's colour. The same id is
            // also passed to getDefaultTheme to tint the palette, for example the toolbar and
            // outgoing bubbles.
            this.mainColor = mainColor
            this.shouldPaintIconsAutomatically = shouldPaintIconsAutomatically
            getDefaultTheme(Type.CUSTOM, mainColor)
        }

        /**
         * Fills all six areas with the light palette. Wherever mainColor appears, the given
         * resource replaces the brand colour, so Builder(R.color.x) tints links, progress views,
         * the toolbar, the status bar, dialog headers and menu icons with x. Values are resource
         * ids resolved later by the area themes.
         */
        private fun getDefaultTheme(type: Type, @ColorRes mainColor: Int = R.color.hc_main_color) {
            theme = type

            // One avatar theme instance is shared by the chat area and the notifications theme, so
            // both show the same placeholder colours.
            val avatarTheme = HCAvatarTheme.Builder()
                .setPlaceholderBackgroundColor(mainColor)
                .setPlaceholderTextColor(R.color.hc_color_white)
                .build()

            setChatAreaTheme(
                HCChatAreaTheme.Builder()
                    .setAvatarTheme(avatarTheme)
                    .setIncomingBubbleTextColor(R.color.hc_color_chats_text)
                    .setOutcomingBubbleTextColor(R.color.hc_color_white)
                    .setIncomingBubbleLinkColor(mainColor)
                    .setAdditionalMessagesBackgroundColor(R.color.hc_color_white)
                    .setOutcomingBubbleLinkColor(R.color.hc_color_white)
                    .setSystemMessageColor(R.color.hc_color_system_messages)
                    .setTimeTextColor(R.color.hc_main_dark_op40)
                    .setProgressViewsColor(mainColor)
                    .setBackgroundColor(R.color.hc_color_chat_bg)
                    .setIncomingBubbleColor(R.color.hc_color_chat_bubble_other)
                    .setOutcomingBubbleColor(mainColor)
                    .setFabDownBackgroundColor(mainColor)
                    .setBrandingType(HCChatAreaTheme.Branding.LIGHT)
                    .setIncomingFileTextColor(R.color.hc_color_white)
                    .setOutcomingFileTextColor(R.color.hc_color_white)
                    .setOutcomingFileBackgroundColor(R.color.hc_color_white)
                    .setIncomingFileBackgroundColor(R.color.hc_color_white)
                    .setOutcomingFileIconColor(R.color.hc_color_white)
                    .setIncomingFileIconColor(R.color.hc_color_white)
                    .setAttachmentIconsColor(mainColor)
                    .setIncomingCodeBackgroundColor(R.color.hc_color_code_bg_incoming)
                    .setOutcomingCodeBackgroundColor(R.color.hc_color_code_bg_outcoming)
                    .setOutcomingCodeTextColor(R.color.hc_color_white)
                    .setIncomingCodeTextColor(R.color.hc_color_chats_text)
                    .setIncomingBlockQuoteColor(R.color.hc_color_block_quote_incoming)
                    .setOutcomingBlockQuoteColor(R.color.hc_color_block_quote_outcoming)
                    .setAuthorNameColor(R.color.hc_color_chats_text)
                    .build()
            )

            setMessageAreaTheme(
                HCMessageAreaTheme.Builder()
                    .setButtonType(HCMessageAreaTheme.ButtonType.ICON)
                    .setAttachmentsIcon(R.drawable.ic_hc_attach_file)
                    .setButtonSendBackgroundSelector(R.drawable.bg_hc_selector_btn_send)
                    .setBackgroundColor(R.color.hc_color_white)
                    .setInputFieldTextColor(R.color.hc_color_chats_text)
                    .setInputFieldTextHintColor(R.color.hc_color_chats_text_hint)
                    .setInputOutlineColor(R.color.hc_dialog_divider)
                    .setMessageMenuBackgroundColor(R.color.hc_color_white)
                    .setMessageMenuSummaryTextColor(R.color.hc_color_chats_text)
                    .setMessageMenuIconColor(mainColor)
                    .setMessageMenuTextColor(R.color.hc_color_chats_text)
                    .build()
            )

            // The light toolbar sets no agents text colour and no avatar theme, so those stay at
            // HCToolbarAreaTheme.Builder's defaults, unlike the dark preset.
            setToolbarAreaTheme(
                HCToolbarAreaTheme.Builder()
                    .setBackgroundColor(mainColor)
                    .setStatusBarColor(mainColor)
                    .setOutlineColor(R.color.hc_color_white)
                    .setBackButtonDrawableRes(R.drawable.ic_hc_arrow_back)
                    .setCloseButtonDrawableRes(R.drawable.ic_hc_close)
                    .build()
            )

            setSystemAlertsTheme(
                HCSystemAlertsTheme.Builder()
                    .setToastsBackgroundColor(R.color.hc_main_dark_op50)
                    .setToastsTextColor(R.color.hc_color_white)
                    .setWelcomeMessageBackgroundColor(R.color.hc_color_white)
                    .setWelcomeMessageTextColor(R.color.hc_color_chats_text)
                    .setWarningDialogsHeaderColor(R.color.hc_color_bg_button_enabled_dark)
                    .setDialogsHeaderColor(mainColor)
                    .setDialogAcceptButtonTextColor(R.color.hc_main_dark)
                    .setDialogCancelButtonTextColor(R.color.hc_main_dark)
                    .setDialogMessageTextColor(R.color.hc_main_dark)
                    .build()
            )

            setPreChatTheme(
                HCPreChatTheme.Builder()
                    .setButtonContinueBackgroundSelector(R.drawable.btn_hc_rounded_default)
                    .setInputFieldTextColor(R.color.hc_color_chats_text)
                    .setInputFieldTextHintColor(R.color.hc_color_chats_text_hint)
                    .setInputFieldBackgroundDrawableRes(R.drawable.bg_hc_chat_field)
                    .setBackgroundColor(R.color.hc_color_chat_bg)
                    .setMessageBackgroundColor(R.color.hc_color_white)
                    .setMessageTextColor(R.color.hc_color_chats_text)
                    .build()
            )

            setNotificationsTheme(
                HCNotificationsTheme.Builder()
                    .setAvatarTheme(avatarTheme)
                    .build()
            )
        }

        /**
         * Fills all six areas with fixed dark resources and ignores mainColor entirely. Because
         * the theme becomes DARK, usesCustomMainColor() is false and the area themes receive no
         * custom colour.
         */
        private fun getDarkTheme() {
            theme = Type.DARK

            // Shared by the chat area, toolbar and notifications, unlike the light preset, which
            // gives the toolbar no avatar theme.
            val avatarTheme = HCAvatarTheme.Builder()
                .setPlaceholderBackgroundColor(R.color.hc_color_chat_bubble_dark_other)
                .setPlaceholderTextColor(R.color.hc_color_white_dark)
                .build()

            setChatAreaTheme(
                HCChatAreaTheme.Builder()
                    .setBackgroundColor(R.color.hc_color_chat_dark_bg)
                    .setAdditionalMessagesBackgroundColor(R.color.hc_color_chat_bubble_dark_other)
                    .setIncomingBubbleColor(R.color.hc_color_chat_bubble_dark_other)
                    .setOutcomingBubbleColor(R.color.hc_color_chat_bubble_dark_me)
                    .setIncomingBubbleTextColor(R.color.hc_color_white_dark)
                    .setOutcomingBubbleTextColor(R.color.hc_color_white_dark)
                    .setIncomingBubbleLinkColor(R.color.hc_color_white_dark)
                    .setOutcomingBubbleLinkColor(R.color.hc_color_white_dark)
                    .setSystemMessageColor(R.color.hc_color_white_dark)
                    .setTimeTextColor(R.color.hc_color_white_op40)
                    .setProgressViewsColor(R.color.hc_color_white_dark)
                    .setFabDownBackgroundColor(R.color.hc_color_toolbar_dark_bg)
                    .setBrandingType(HCChatAreaTheme.Branding.DARK)
                    .setAvatarTheme(avatarTheme)
                    .setIncomingCodeBackgroundColor(R.color.hc_color_code_bg_incoming_dark)
                    .setOutcomingCodeBackgroundColor(R.color.hc_color_code_bg_outcoming_dark)
                    .setIncomingCodeTextColor(R.color.hc_color_code_color)
                    .setOutcomingCodeTextColor(R.color.hc_color_code_color)
                    .setIncomingBlockQuoteColor(R.color.hc_color_block_quote_incoming_dark)
                    .setOutcomingBlockQuoteColor(R.color.hc_color_block_quote_outcoming_dark)
                    .setIncomingFileTextColor(R.color.hc_color_white)
                    .setOutcomingFileTextColor(R.color.hc_color_white)
                    .setOutcomingFileBackgroundColor(R.color.hc_color_code_color)
                    .setIncomingFileBackgroundColor(R.color.hc_color_code_color)
                    .setOutcomingFileIconColor(R.color.hc_color_code_color)
                    .setIncomingFileIconColor(R.color.hc_color_white)
                    .setAttachmentIconsColor(R.color.hc_color_chat_bubble_dark_other)
                    .setAuthorNameColor(R.color.hc_color_white_dark)
                    .build()

            )

            setMessageAreaTheme(
                HCMessageAreaTheme.Builder()
                    .setButtonType(HCMessageAreaTheme.ButtonType.ICON)
                    .setAttachmentsIcon(R.drawable.ic_hc_attach_file)
                    .setButtonSendBackgroundSelector(R.drawable.bg_hc_selector_btn_send_dark)
                    .setInputFieldTextColor(R.color.hc_color_chats_text_dark)
                    .setInputFieldTextHintColor(R.color.hc_color_chats_text_hint_dark)
                    .setInputOutlineColor(R.color.hc_color_toolbar_dark_bg)
                    .setBackgroundColor(R.color.hc_color_message_bar_dark_bg)
                    .setMessageMenuBackgroundColor(R.color.hc_color_chat_dark_bg)
                    .setMessageMenuSummaryTextColor(R.color.hc_color_menu_summary_color_dark)
                    .setMessageMenuIconColor(R.color.hc_color_menu_summary_color_dark)
                    .setMessageMenuTextColor(R.color.hc_color_white_dark)
                    .build()
            )

            setToolbarAreaTheme(
                HCToolbarAreaTheme.Builder()
                    .setBackgroundColor(R.color.hc_color_toolbar_dark_bg)
                    .setAgentsTextColor(R.color.hc_color_white_dark)
                    .setStatusBarColor(R.color.hc_color_toolbar_dark_bg)
                    .setOutlineColor(R.color.hc_color_chat_dark_bg)
                    .setBackButtonDrawableRes(R.drawable.ic_hc_arrow_back)
                    .setAvatarTheme(avatarTheme)
                    .build()
            )

            // Only this preset sets a dialog background colour; the light preset leaves it at the
            // Builder default.
            setSystemAlertsTheme(
                HCSystemAlertsTheme.Builder()
                    .setToastsBackgroundColor(R.color.hc_color_white_op90)
                    .setToastsTextColor(R.color.hc_main_dark)
                    .setDialogsHeaderColor(R.color.hc_color_toolbar_dark_bg)
                    .setWelcomeMessageBackgroundColor(R.color.hc_color_toolbar_dark_bg)
                    .setWelcomeMessageTextColor(R.color.hc_color_white_dark)
                    .setWarningDialogsHeaderColor(R.color.hc_color_bg_button_enabled_dark)
                    .setDialogAcceptButtonTextColor(R.color.hc_color_white_dark)
                    .setDialogCancelButtonTextColor(R.color.hc_color_white_dark)
                    .setDialogBackgroundColor(R.color.hc_color_chat_dark_bg)
                    .setDialogMessageTextColor(R.color.hc_color_white_dark)
                    .build()
            )

            setPreChatTheme(
                HCPreChatTheme.Builder()
                    .setButtonContinueBackgroundSelector(R.drawable.btn_hc_rounded_dark)
                    .setInputFieldTextColor(R.color.hc_color_chats_text_dark)
                    .setInputFieldTextHintColor(R.color.hc_color_chats_text_hint_dark)
                    .setInputFieldBackgroundDrawableRes(R.drawable.bg_hc_chat_field_dark)
                    .setBackgroundColor(R.color.hc_color_chat_dark_bg)
                    .setMessageBackgroundColor(R.color.hc_color_toolbar_dark_bg)
                    .setMessageTextColor(R.color.hc_color_white_dark)
                    .build()
            )

            // Notifications stay on the default notifications colour in the light preset; only
            // this dark branch sets one.
            setNotificationsTheme(
                HCNotificationsTheme.Builder()
                    .setAvatarTheme(avatarTheme)
                    .setColor(Color.parseColor("#4D4D7F"))
                    .build()
            )
        }

        /**
         * Each setter returns the Builder through apply, so calls can be chained after a preset
         * constructor to override one area without rebuilding the others.
         */
        fun setMessageAreaTheme(theme: HCMessageAreaTheme) = apply { messageAreaTheme = theme }

        fun setToolbarAreaTheme(theme: HCToolbarAreaTheme) = apply { toolbarAreaTheme = theme }

        fun setChatAreaTheme(theme: HCChatAreaTheme) = apply { chatAreaTheme = theme }

        fun setSystemAlertsTheme(theme: HCSystemAlertsTheme) = apply { systemAlerts = theme }

        fun setPreChatTheme(theme: HCPreChatTheme) = apply { preChatTheme = theme }

        fun setNotificationsTheme(theme: HCNotificationsTheme) = apply { notificationsTheme = theme }

        /**
         * Can be called more than once. Each call creates a new HCTheme over the same area theme
         * objects, and each construction re-runs invalidate() on them, so the latest build sets
         * their main-colour flag.
         */
        fun build(): HCTheme {
            return HCTheme(this)
        }
    }

    companion object {

    }

}
