/*
 * Assembles a complete chat UI color scheme from six area themes: chat area, message input,
 * toolbar, system alerts, pre-chat and notifications. A Builder starts from either a light preset
 * keyed to a main color or a dark preset built from fixed palette colors. The caller picks the
 * preset by Type or by passing a main color, may replace whole area themes in a build block, and
 * then build() hands the Builder to HCTheme's private constructor. Construction ends in
 * invalidate(), which pushes the theme's usesCustomMainColor flag into every area theme, together
 * with the main color when that flag is set. The area theme objects are therefore shared state
 * that the finished HCTheme mutates.
 */
package com.synevik.library.core.options.theme

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.Keep
import com.synevik.library.R
import com.synevik.library.utils.theme_controller.HcColorDelegate

/**
 * Holds the finished area themes plus the preset type and main color. Both constructors are
 * private, so instances come only from Builder.build() or the companion build().
 */
@Suppress("MemberVisibilityCanBePrivate", "unused")
class HCTheme private constructor(
    val theme: Type,
    val mainColor: Int,
    val shouldPaintIconsAutomatically: Boolean,
    val chatArea: HCChatAreaTheme,
    val messageArea: HCMessageAreaTheme,
    val toolbarArea: HCToolbarAreaTheme,
    val systemAlerts: HCSystemAlertsTheme,
    val preChatTheme: HCPreChatTheme,
    val notifications: HCNotificationsTheme,
    var usesCustomMainColor: Boolean
) {
    companion object {
        /**
         * Creates a Builder for the preset, runs the block on it, then builds. With the default
         * CUSTOM type and an empty block, the result is the light preset with HC_COLOR_MAIN and
         * usesCustomMainColor false, because getDefaultTheme sets that flag to true only for
         * DEFAULT.
         */
        fun build(type: Type = Type.CUSTOM, block: Builder.() -> Unit): HCTheme {
            return Builder(type).apply { block() }.build()
        }
    }

    /**
     * Copies the Builder's current values field by field. The area themes are passed as the same
     * objects the Builder holds, so invalidate() mutates those instances.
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
        builder.notificationsTheme,
        builder.usesCustomMainColor
    )

    /**
     * Runs after every constructor property is assigned, so invalidate() sees the final flag and
     * main color.
     */
    init {
        invalidate()
    }

    fun usesCustomMainColor(): Boolean {
        return usesCustomMainColor
    }

    /**
     * Is public, so a caller can change usesCustomMainColor and call this again to re-sync the
     * area themes. When the flag is false, each item's flag is cleared but its existing
     * customMainColor is left as it was. Example: Builder(Type.DEFAULT).build() has the flag true,
     * so all six items get customMainColor = HC_COLOR_MAIN.
     */
    fun invalidate() {
        listOf<HcThemeItem>(
            chatArea, messageArea, toolbarArea, systemAlerts, preChatTheme, notifications
        ).forEach {
            val usesCustomMainColor = usesCustomMainColor()
            it.usesCustomMainColor = usesCustomMainColor

            if (usesCustomMainColor) {
                it.customMainColor = mainColor
            }
        }
    }

    @Keep
    enum class Type {
        DEFAULT,
        DARK,
        CUSTOM
    }

    /**
     * The no-argument constructor leaves every area at its own builder's defaults, with type
     * DEFAULT and the flag false. Both secondary constructors call it first and then overwrite
     * those fields with a preset.
     */
    @Keep
    class Builder() {
        var theme: Type = Type.DEFAULT
            private set

        /**
         * Only the color constructor changes this. The Type presets, including DARK, keep
         * HC_COLOR_MAIN.
         */
        @ColorInt
        var mainColor: Int = HcColorDelegate.HC_COLOR_MAIN
            private set
        /**
         * Only the color constructor can set this to false; every other path leaves it true.
         */
        var shouldPaintIconsAutomatically: Boolean = true
            private set
        var chatAreaTheme: HCChatAreaTheme = HCChatAreaTheme.Builder().build()
            private set
        var messageAreaTheme: HCMessageAreaTheme = HCMessageAreaTheme.Builder().build()
            private set
        var toolbarAreaTheme: HCToolbarAreaTheme = HCToolbarAreaTheme.Builder().build()
            private set
        var systemAlerts: HCSystemAlertsTheme = HCSystemAlertsTheme.Builder().build()
            private set
        var notificationsTheme: HCNotificationsTheme = HCNotificationsTheme.Builder().build()
            private set
        var preChatTheme: HCPreChatTheme = HCPreChatTheme.Builder().build()
            private set
        /**
         * This is the only property with a public setter, so a build block can change it after the
         * preset ran. It is the value invalidate() propagates.
         */
        var usesCustomMainColor: Boolean = false

        /**
         * getDarkTheme never assigns usesCustomMainColor, so a DARK builder keeps false from the
         * initializer.
         */
        constructor(theme: Type) : this() {
            when (theme) {
                Type.DARK -> getDarkTheme()
                else -> getDefaultTheme(theme)
            }
        }

        @JvmOverloads
        constructor(
            @ColorInt mainColor: Int,
            shouldPaintIconsAutomatically: Boolean = true
        ) : this() {
            getDefaultTheme(Type.CUSTOM, mainColor)
            // Must follow getDefaultTheme, which sets the flag to false for CUSTOM. In the reverse
            // order the flag would end up false, and invalidate() would not push mainColor into
            // the area themes.
            this.usesCustomMainColor = true
            this.mainColor = mainColor
            this.shouldPaintIconsAutomatically = shouldPaintIconsAutomatically
        }

        /**
         * Fills the accent slots with mainColor and uses fixed palette colors everywhere else. The
         * accent slots are the avatar placeholder, incoming link color, outgoing bubble, progress
         * views, scroll-down button, attachment icons, message menu icons, toolbar, status bar and
         * dialog header.
         */
        private fun getDefaultTheme(type: Type, @ColorInt mainColor: Int = HcColorDelegate.HC_COLOR_MAIN) {
            // Assigns the builder's theme property before a local with the same name shadows it.
            // Below this point, theme means the avatar theme.
            theme = type
            // Is true only for DEFAULT, so CUSTOM gets false here unless the caller sets it
            // afterwards, as the color constructor does.
            usesCustomMainColor = type == Type.DEFAULT

            // One avatar theme instance is shared by the chat area and the notifications theme.
            // Its placeholder background follows mainColor, and its text is white.
            val theme = HCAvatarTheme.build {
                setPlaceholderBackgroundColor(mainColor)
                setPlaceholderTextColor(HcColorDelegate.HC_COLOR_WHITE)
            }

            setChatAreaTheme(
                HCChatAreaTheme.build {
                    setAvatarTheme(
                        theme
                    )

                    setIncomingBubbleTextColor(HcColorDelegate.HC_COLOR_CHATS_TEXT)
                    setOutcomingBubbleTextColor(HcColorDelegate.HC_COLOR_WHITE)
                    setIncomingBubbleLinkColor(mainColor)
                    setAdditionalMessagesBackgroundColor(HcColorDelegate.HC_COLOR_WHITE);
                    setOutcomingBubbleLinkColor(HcColorDelegate.HC_COLOR_WHITE)
                    setSystemMessageColor(HcColorDelegate.HC_COLOR_SYSTEM_MESSAGES)
                    setTimeTextColor(HcColorDelegate.HC_MAIN_DARK_OP40)
                    setProgressViewsColor(mainColor)
                    setBackgroundColor(HcColorDelegate.HC_COLOR_CHAT_BG)
                    setIncomingBubbleColor(HcColorDelegate.HC_COLOR_CHAT_BUBBLE_OTHER)
                    setOutcomingBubbleColor(mainColor)
                    setFabDownBackgroundColor(mainColor)
                    setBrandingType(HCChatAreaTheme.Branding.LIGHT)

                    setIncomingFileTextColor(HcColorDelegate.HC_COLOR_WHITE)
                    setOutcomingFileTextColor(HcColorDelegate.HC_COLOR_WHITE)

                    setOutcomingFileBackgroundColor(HcColorDelegate.HC_COLOR_WHITE)
                    setIncomingFileBackgroundColor(HcColorDelegate.HC_COLOR_WHITE)
                    setOutcomingFileIconColor(HcColorDelegate.HC_COLOR_WHITE)
                    setIncomingFileIconColor(HcColorDelegate.HC_COLOR_WHITE)
                    setAttachmentIconsColor(mainColor)
                    setIncomingCodeBackgroundColor(HcColorDelegate.HC_COLOR_CODE_BG_INCOMING)
                    setOutcomingCodeBackgroundColor(HcColorDelegate.HC_COLOR_CODE_BG_OUTCOMING)
                    setOutcomingCodeTextColor(HcColorDelegate.HC_COLOR_WHITE)
                    setIncomingCodeTextColor(HcColorDelegate.HC_COLOR_CHATS_TEXT)

                    setIncomingBlockQuoteColor(HcColorDelegate.HC_COLOR_BLOCK_QUOTE_INCOMING)
                    setOutcomingBlockQuoteColor(HcColorDelegate.HC_COLOR_BLOCK_QUOTE_OUTCOMING)

                    setAuthorNameColor(HcColorDelegate.HC_COLOR_CHATS_TEXT)
                }
            )
            setMessageAreaTheme(
                HCMessageAreaTheme.build {
                    // Uses an icon-style send button whose background comes from a selector
                    // drawable, not from mainColor.
                    setButtonType(HCMessageAreaTheme.ButtonType.ICON)
                    setAttachmentsIcon(R.drawable.ic_hc_attach_file)
                    setButtonSendBackgroundSelector(R.drawable.bg_hc_selector_btn_send)

                    setBackgroundColor(HcColorDelegate.HC_COLOR_WHITE)
                    setInputFieldTextColor(HcColorDelegate.HC_COLOR_CHATS_TEXT)
                    setInputFieldTextHintColor(HcColorDelegate.HC_COLOR_CHATS_TEXT_HINT)
                    setInputOutlineColor(HcColorDelegate.HC_DIALOG_DIVIDER)

                    setMessageMenuBackgroundColor(HcColorDelegate.HC_COLOR_WHITE)
                    setMessageMenuSummaryTextColor(HcColorDelegate.HC_COLOR_CHATS_TEXT)
                    setMessageMenuIconColor(mainColor)
                    setMessageMenuTextColor(HcColorDelegate.HC_COLOR_CHATS_TEXT)
                }
            )
            // The toolbar and status bar both take mainColor, so a custom color recolors the top
            // of the screen.
            setToolbarAreaTheme(
                HCToolbarAreaTheme.build {
                    setBackgroundColor(mainColor)
                    setStatusBarColor(mainColor)
                    setOutlineColor(HcColorDelegate.HC_COLOR_WHITE)
                    setBackButtonDrawableRes(R.drawable.ic_hc_arrow_back)
                    setCloseButtonDrawableRes(R.drawable.ic_hc_close)
                }
            )
            // Only the regular dialog header follows mainColor. The warning header uses the same
            // fixed constant as the dark preset.
            setSystemAlertsTheme(
                HCSystemAlertsTheme.build {
                    setToastsBackgroundColor(HcColorDelegate.HC_MAIN_DARK_OP50)
                    setToastsTextColor(HcColorDelegate.HC_COLOR_WHITE)
                    setWelcomeMessageBackgroundColor(HcColorDelegate.HC_COLOR_WHITE)
                    setWelcomeMessageTextColor(HcColorDelegate.HC_COLOR_CHATS_TEXT)
                    setWarningDialogsHeaderColor(HcColorDelegate.HC_COLOR_BG_BUTTON_ENABLED_DARK)

                    setDialogsHeaderColor(mainColor)

                    setDialogAcceptButtonTextColor(HcColorDelegate.HC_MAIN_DARK)
                    setDialogCancelButtonTextColor(HcColorDelegate.HC_MAIN_DARK)
                    setDialogMessageTextColor(HcColorDelegate.HC_MAIN_DARK)
                }
            )
            setPreChatTheme(
                HCPreChatTheme.build {
                    setButtonContinueBackgroundSelector(R.drawable.btn_hc_rounded_default)
                    setInputFieldTextColor(HcColorDelegate.HC_COLOR_CHATS_TEXT)
                    setInputFieldTextHintColor(HcColorDelegate.HC_COLOR_CHATS_TEXT_HINT)
                    setInputFieldBackgroundDrawableRes(R.drawable.bg_hc_chat_field)
                    setBackgroundColor(HcColorDelegate.HC_COLOR_CHAT_BG)
                    setMessageBackgroundColor(HcColorDelegate.HC_COLOR_WHITE)
                    setMessageTextColor(HcColorDelegate.HC_COLOR_CHATS_TEXT)
                }
            )
            setNotificationsTheme(
                HCNotificationsTheme.build {
                    setAvatarTheme(
                        theme
                    )
                }
            )
        }

        /**
         * Builds the dark preset entirely from fixed dark palette constants and never reads
         * mainColor. If a build block sets usesCustomMainColor to true, invalidate() still pushes
         * the builder's unchanged HC_COLOR_MAIN.
         */
        private fun getDarkTheme() {
            theme = Type.DARK

            // This avatar instance is shared by the chat area, the toolbar and the notifications
            // theme. Its placeholder uses the same constant as incoming bubbles.
            val theme = HCAvatarTheme.build {
                setPlaceholderBackgroundColor(HcColorDelegate.HC_COLOR_CHAT_BUBBLE_DARK_OTHER)
                setPlaceholderTextColor(HcColorDelegate.HC_COLOR_WHITE_DARK)
            }

            setChatAreaTheme(
                HCChatAreaTheme.build {
                    setBackgroundColor(HcColorDelegate.HC_COLOR_CHAT_DARK_BG)
                    setAdditionalMessagesBackgroundColor(HcColorDelegate.HC_COLOR_CHAT_BUBBLE_DARK_OTHER)
                    setIncomingBubbleColor(HcColorDelegate.HC_COLOR_CHAT_BUBBLE_DARK_OTHER)
                    setOutcomingBubbleColor(HcColorDelegate.HC_COLOR_CHAT_BUBBLE_DARK_ME)
                    setIncomingBubbleTextColor(HcColorDelegate.HC_COLOR_WHITE_DARK)
                    setOutcomingBubbleTextColor(HcColorDelegate.HC_COLOR_WHITE_DARK)
                    setIncomingBubbleLinkColor(HcColorDelegate.HC_COLOR_WHITE_DARK)
                    setOutcomingBubbleLinkColor(HcColorDelegate.HC_COLOR_WHITE_DARK)
                    setSystemMessageColor(HcColorDelegate.HC_COLOR_WHITE_DARK)
                    setTimeTextColor(HcColorDelegate.HC_COLOR_WHITE_OP40)
                    setProgressViewsColor(HcColorDelegate.HC_COLOR_WHITE_DARK)
                    setFabDownBackgroundColor(HcColorDelegate.HC_COLOR_TOOLBAR_DARK_BG)
                    setBrandingType(HCChatAreaTheme.Branding.DARK)
                    setAvatarTheme(
                        theme
                    )

                    setIncomingCodeBackgroundColor(HcColorDelegate.HC_COLOR_CODE_BG_INCOMING_DARK)
                    setOutcomingCodeBackgroundColor(HcColorDelegate.HC_COLOR_CODE_BG_OUTCOMING_DARK)
                    setIncomingCodeTextColor(HcColorDelegate.HC_COLOR_CODE_COLOR)
                    setOutcomingCodeTextColor(HcColorDelegate.HC_COLOR_CODE_COLOR)

                    setIncomingBlockQuoteColor(HcColorDelegate.HC_COLOR_BLOCK_QUOTE_INCOMING_DARK)
                    setOutcomingBlockQuoteColor(HcColorDelegate.HC_COLOR_BLOCK_QUOTE_OUTCOMING_DARK)

                    setIncomingFileTextColor(HcColorDelegate.HC_COLOR_WHITE)
                    setOutcomingFileTextColor(HcColorDelegate.HC_COLOR_WHITE)

                    setOutcomingFileBackgroundColor(HcColorDelegate.HC_COLOR_CODE_COLOR)
                    setIncomingFileBackgroundColor(HcColorDelegate.HC_COLOR_CODE_COLOR)
                    setOutcomingFileIconColor(HcColorDelegate.HC_COLOR_CODE_COLOR)
                    setIncomingFileIconColor(HcColorDelegate.HC_COLOR_WHITE)
                    setAttachmentIconsColor(HcColorDelegate.HC_COLOR_CHAT_BUBBLE_DARK_OTHER)

                    setAuthorNameColor(
                        HcColorDelegate.HC_COLOR_WHITE_DARK
                    )
                }
            )
            setMessageAreaTheme(
                HCMessageAreaTheme.build {
                    setButtonType(
                        HCMessageAreaTheme.ButtonType.ICON
                    )

                    setAttachmentsIcon(R.drawable.ic_hc_attach_file)
                    setButtonSendBackgroundSelector(R.drawable.bg_hc_selector_btn_send_dark)
                    setInputFieldTextColor(HcColorDelegate.HC_COLOR_CHATS_TEXT_DARK)
                    setInputFieldTextHintColor(HcColorDelegate.HC_COLOR_CHATS_TEXT_HINT_DARK)
                    setInputOutlineColor(HcColorDelegate.HC_COLOR_TOOLBAR_DARK_BG)
                    setBackgroundColor(HcColorDelegate.HC_COLOR_MESSAGE_BAR_DARK_BG)
                    setMessageMenuBackgroundColor(HcColorDelegate.HC_COLOR_CHAT_DARK_BG)
                    setMessageMenuSummaryTextColor(HcColorDelegate.HC_COLOR_MENU_SUMMARY_COLOR_DARK)
                    setMessageMenuIconColor(HcColorDelegate.HC_COLOR_MENU_SUMMARY_COLOR_DARK)
                    setMessageMenuTextColor(HcColorDelegate.HC_COLOR_WHITE_DARK)
                }
            )

            // Unlike the light preset, the dark toolbar also receives the avatar theme and an
            // agents text color, and it sets no close button drawable.
            setToolbarAreaTheme(
                HCToolbarAreaTheme.build {
                    setBackgroundColor(HcColorDelegate.HC_COLOR_TOOLBAR_DARK_BG)
                    setAgentsTextColor(HcColorDelegate.HC_COLOR_WHITE_DARK)
                    setStatusBarColor(HcColorDelegate.HC_COLOR_TOOLBAR_DARK_BG)
                    setOutlineColor(HcColorDelegate.HC_COLOR_CHAT_DARK_BG)
                    setBackButtonDrawableRes(R.drawable.ic_hc_arrow_back)
                    setAvatarTheme(
                        theme
                    )
                }
            )
            // The dark alerts theme also sets a dialog background color, matching the chat
            // background.
            setSystemAlertsTheme(
                HCSystemAlertsTheme.build {
                    setToastsBackgroundColor(HcColorDelegate.HC_COLOR_WHITE_OP90)
                    setToastsTextColor(HcColorDelegate.HC_MAIN_DARK)
                    setDialogsHeaderColor(HcColorDelegate.HC_COLOR_TOOLBAR_DARK_BG)

                    setWelcomeMessageBackgroundColor(HcColorDelegate.HC_COLOR_TOOLBAR_DARK_BG)
                    setWelcomeMessageTextColor(HcColorDelegate.HC_COLOR_WHITE_DARK)

                    setWarningDialogsHeaderColor(HcColorDelegate.HC_COLOR_BG_BUTTON_ENABLED_DARK)

                    setDialogAcceptButtonTextColor(HcColorDelegate.HC_COLOR_WHITE_DARK)
                    setDialogCancelButtonTextColor(HcColorDelegate.HC_COLOR_WHITE_DARK)
                    setDialogBackgroundColor(HcColorDelegate.HC_COLOR_CHAT_DARK_BG)
                    setDialogMessageTextColor(HcColorDelegate.HC_COLOR_WHITE_DARK)
                }
            )
            setPreChatTheme(
                HCPreChatTheme.build {
                    setButtonContinueBackgroundSelector(R.drawable.btn_hc_rounded_dark)
                    setInputFieldTextColor(HcColorDelegate.HC_COLOR_CHATS_TEXT_DARK)
                    setInputFieldTextHintColor(HcColorDelegate.HC_COLOR_CHATS_TEXT_HINT_DARK)
                    setInputFieldBackgroundDrawableRes(R.drawable.bg_hc_chat_field_dark)
                    setBackgroundColor(HcColorDelegate.HC_COLOR_CHAT_DARK_BG)
                    setMessageBackgroundColor(HcColorDelegate.HC_COLOR_TOOLBAR_DARK_BG)
                    setMessageTextColor(HcColorDelegate.HC_COLOR_WHITE_DARK)
                }
            )
            // The notification color reuses the incoming-bubble constant, which also matches the
            // avatar placeholder.
            setNotificationsTheme(
                HCNotificationsTheme.build {
                    setAvatarTheme(theme)
                    setColor(HcColorDelegate.HC_COLOR_CHAT_BUBBLE_DARK_OTHER)
                }
            )
        }

        /**
         * Each setter replaces a whole area theme and returns this Builder for chaining. Calling
         * one inside a build block overrides the preset for that area only, and the new theme
         * still receives the flag and color from invalidate().
         */
        fun setMessageAreaTheme(theme: HCMessageAreaTheme) = apply {
            messageAreaTheme = theme
        }

        fun setToolbarAreaTheme(theme: HCToolbarAreaTheme) = apply {
            toolbarAreaTheme = theme
        }

        fun setChatAreaTheme(theme: HCChatAreaTheme) = apply {
            chatAreaTheme = theme
        }

        fun setSystemAlertsTheme(theme: HCSystemAlertsTheme) = apply {
            systemAlerts = theme
        }

        fun setPreChatTheme(theme: HCPreChatTheme) = apply {
            preChatTheme = theme
        }

        fun setNotificationsTheme(theme: HCNotificationsTheme) = apply {
            notificationsTheme = theme
        }

        /**
         * Each call creates a new HCTheme that reuses this Builder's area theme objects. Two
         * themes built from one Builder therefore share those objects, and the later invalidate()
         * overwrites the earlier one's settings.
         */
        fun build(): HCTheme {
            return HCTheme(this)
        }
    }

    /**
     * A standalone holder of four colors. Each defaults to Color.TRANSPARENT, so any color the
     * caller leaves out draws nothing.
     */
    @Keep
    class CardTitleDescriptionTheme(
        @ColorInt val titleColor: Int = Color.TRANSPARENT,
        @ColorInt val titleAccentColor: Int = Color.TRANSPARENT,
        @ColorInt val descriptionColor: Int = Color.TRANSPARENT,
        @ColorInt val backgroundColor: Int = Color.TRANSPARENT,
    )
}
