package com.synevik.library.core.options.theme

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.Keep
import com.synevik.library.R
import com.synevik.library.utils.theme_controller.HcColorDelegate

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
         * Presets for `type` are applied first and `block` runs after, so anything set in the
         * block replaces the preset. The default type is CUSTOM, which gets the light preset with
         * the custom-main-color flag off.
         */
        fun build(type: Type = Type.CUSTOM, block: Builder.() -> Unit): HCTheme {
            return Builder(type).apply { block() }.build()
        }
    }

    /**
     * Passes the builder's area theme objects through as they are, not copies, so HCTheme and the
     * builder hold the same instances.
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
     * Runs after every property is assigned, so each area theme leaves construction already
     * carrying this theme's flag and, when the flag is set, its main colour.
     */
    init {
        invalidate()
    }

    /**
     * Returns the same value as the property. Java callers see both this and the generated
     * getUsesCustomMainColor().
     */
    fun usesCustomMainColor(): Boolean {
        return usesCustomMainColor
    }

    /**
     * Can be called again after changing usesCustomMainColor to re-sync all six area themes. The
     * area objects are changed in place.
     */
    fun invalidate() {
        listOf<HcThemeItem>(
            chatArea, messageArea, toolbarArea, systemAlerts, preChatTheme, notifications
        ).forEach {
            val usesCustomMainColor = usesCustomMainColor()
            it.usesCustomMainColor = usesCustomMainColor

            // With the flag off, an item's customMainColor is left as it was rather than cleared.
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

    @Keep
    class Builder() {
        var theme: Type = Type.DEFAULT
            private set

        /**
         * The light preset uses this colour wherever it passes mainColor: avatar placeholder,
         * links, outgoing bubbles, progress views, toolbar, status bar and dialog headers.
         */
        @ColorInt
        var mainColor: Int = HcColorDelegate.S
            private set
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
         * Unlike the other properties, this has a public setter, so a build block can change it.
         * HCTheme.invalidate copies it into every area.
         */
        var usesCustomMainColor: Boolean = false

        /**
         * DARK gets the dark preset. DEFAULT and CUSTOM both get the light preset and differ only
         * in the flag.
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
            // This must come after getDefaultTheme, which has just set the flag to false for
            // Type.CUSTOM. Swapping the two lines would drop the custom colour.
            this.usesCustomMainColor = true
            // getDefaultTheme only paints the area themes with the passed colour and never stores
            // it. The field has to be set here so HCTheme.invalidate can push it to the areas.
            this.mainColor = mainColor
            this.shouldPaintIconsAutomatically = shouldPaintIconsAutomatically
        }

        private fun getDefaultTheme(type: Type, @ColorInt mainColor: Int = HcColorDelegate.S) {
            theme = type
            // Only DEFAULT turns the custom-main-color flag on here. CUSTOM leaves it false, and
            // the mainColor constructor turns it back on afterwards.
            usesCustomMainColor = type == Type.DEFAULT

            // This local shadows the `theme` property, so inside the lambdas below `theme` means
            // the avatar theme. The property was already assigned just above. Chat area and
            // notifications share this one instance.
            val theme = HCAvatarTheme.build {
                setPlaceholderBackgroundColor(mainColor)
                setPlaceholderTextColor(HcColorDelegate.j)
            }

            setChatAreaTheme(
                HCChatAreaTheme.build {
                    setAvatarTheme(
                        theme
                    )

                    setIncomingBubbleTextColor(HcColorDelegate.s)
                    setOutcomingBubbleTextColor(HcColorDelegate.j)
                    setIncomingBubbleLinkColor(mainColor)
                    setAdditionalMessagesBackgroundColor(HcColorDelegate.j);
                    setOutcomingBubbleLinkColor(HcColorDelegate.j)
                    setSystemMessageColor(HcColorDelegate.t)
                    setTimeTextColor(HcColorDelegate.g)
                    setProgressViewsColor(mainColor)
                    setBackgroundColor(HcColorDelegate.K)
                    setIncomingBubbleColor(HcColorDelegate.U)
                    setOutcomingBubbleColor(mainColor)
                    setFabDownBackgroundColor(mainColor)
                    setBrandingType(HCChatAreaTheme.Branding.LIGHT)

                    setIncomingFileTextColor(HcColorDelegate.j)
                    setOutcomingFileTextColor(HcColorDelegate.j)

                    setOutcomingFileBackgroundColor(HcColorDelegate.j)
                    setIncomingFileBackgroundColor(HcColorDelegate.j)
                    setOutcomingFileIconColor(HcColorDelegate.j)
                    setIncomingFileIconColor(HcColorDelegate.j)
                    setAttachmentIconsColor(mainColor)
                    setIncomingCodeBackgroundColor(HcColorDelegate.y)
                    setOutcomingCodeBackgroundColor(HcColorDelegate.z)
                    setOutcomingCodeTextColor(HcColorDelegate.j)
                    setIncomingCodeTextColor(HcColorDelegate.s)

                    setIncomingBlockQuoteColor(HcColorDelegate.D)
                    setOutcomingBlockQuoteColor(HcColorDelegate.E)

                    setAuthorNameColor(HcColorDelegate.s)
                }
            )
            setMessageAreaTheme(
                HCMessageAreaTheme.build {
                    setButtonType(HCMessageAreaTheme.ButtonType.ICON)
                    setAttachmentsIcon(R.drawable.ic_hc_attach_file)
                    setButtonSendBackgroundSelector(R.drawable.bg_hc_selector_btn_send)

                    setBackgroundColor(HcColorDelegate.j)
                    setInputFieldTextColor(HcColorDelegate.s)
                    setInputFieldTextHintColor(HcColorDelegate.u)
                    setInputOutlineColor(HcColorDelegate.g0)

                    setMessageMenuBackgroundColor(HcColorDelegate.j)
                    setMessageMenuSummaryTextColor(HcColorDelegate.s)
                    setMessageMenuIconColor(mainColor)
                    setMessageMenuTextColor(HcColorDelegate.s)
                }
            )
            setToolbarAreaTheme(
                HCToolbarAreaTheme.build {
                    setBackgroundColor(mainColor)
                    setStatusBarColor(mainColor)
                    setOutlineColor(HcColorDelegate.j)
                    setBackButtonDrawableRes(R.drawable.ic_hc_arrow_back)
                    setCloseButtonDrawableRes(R.drawable.ic_hc_close)
                }
            )
            setSystemAlertsTheme(
                HCSystemAlertsTheme.build {
                    setToastsBackgroundColor(HcColorDelegate.h)
                    setToastsTextColor(HcColorDelegate.j)
                    setWelcomeMessageBackgroundColor(HcColorDelegate.j)
                    setWelcomeMessageTextColor(HcColorDelegate.s)
                    setWarningDialogsHeaderColor(HcColorDelegate.J)

                    setDialogsHeaderColor(mainColor)

                    setDialogAcceptButtonTextColor(HcColorDelegate.e)
                    setDialogCancelButtonTextColor(HcColorDelegate.e)
                    setDialogMessageTextColor(HcColorDelegate.e)
                }
            )
            setPreChatTheme(
                HCPreChatTheme.build {
                    setButtonContinueBackgroundSelector(R.drawable.btn_hc_rounded_default)
                    setInputFieldTextColor(HcColorDelegate.s)
                    setInputFieldTextHintColor(HcColorDelegate.u)
                    setInputFieldBackgroundDrawableRes(R.drawable.bg_hc_chat_field)
                    setBackgroundColor(HcColorDelegate.K)
                    setMessageBackgroundColor(HcColorDelegate.j)
                    setMessageTextColor(HcColorDelegate.s)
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

        private fun getDarkTheme() {
            theme = Type.DARK

            // Same shadowing as in the light preset. One avatar instance is shared by chat area,
            // toolbar and notifications. mainColor and usesCustomMainColor are not touched, so
            // they keep their initial values.
            val theme = HCAvatarTheme.build {
                setPlaceholderBackgroundColor(HcColorDelegate.W)
                setPlaceholderTextColor(HcColorDelegate.k)
            }

            setChatAreaTheme(
                HCChatAreaTheme.build {
                    setBackgroundColor(HcColorDelegate.L)
                    setAdditionalMessagesBackgroundColor(HcColorDelegate.W)
                    setIncomingBubbleColor(HcColorDelegate.W)
                    setOutcomingBubbleColor(HcColorDelegate.V)
                    setIncomingBubbleTextColor(HcColorDelegate.k)
                    setOutcomingBubbleTextColor(HcColorDelegate.k)
                    setIncomingBubbleLinkColor(HcColorDelegate.k)
                    setOutcomingBubbleLinkColor(HcColorDelegate.k)
                    setSystemMessageColor(HcColorDelegate.k)
                    setTimeTextColor(HcColorDelegate.l)
                    setProgressViewsColor(HcColorDelegate.k)
                    setFabDownBackgroundColor(HcColorDelegate.N)
                    setBrandingType(HCChatAreaTheme.Branding.DARK)
                    setAvatarTheme(
                        theme
                    )

                    setIncomingCodeBackgroundColor(HcColorDelegate.B)
                    setOutcomingCodeBackgroundColor(HcColorDelegate.C)
                    setIncomingCodeTextColor(HcColorDelegate.A)
                    setOutcomingCodeTextColor(HcColorDelegate.A)

                    setIncomingBlockQuoteColor(HcColorDelegate.F)
                    setOutcomingBlockQuoteColor(HcColorDelegate.G)

                    setIncomingFileTextColor(HcColorDelegate.j)
                    setOutcomingFileTextColor(HcColorDelegate.j)

                    setOutcomingFileBackgroundColor(HcColorDelegate.A)
                    setIncomingFileBackgroundColor(HcColorDelegate.A)
                    setOutcomingFileIconColor(HcColorDelegate.A)
                    setIncomingFileIconColor(HcColorDelegate.j)
                    setAttachmentIconsColor(HcColorDelegate.W)

                    setAuthorNameColor(
                        HcColorDelegate.k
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
                    setInputFieldTextColor(HcColorDelegate.v)
                    setInputFieldTextHintColor(HcColorDelegate.w)
                    setInputOutlineColor(HcColorDelegate.N)
                    setBackgroundColor(HcColorDelegate.O)
                    setMessageMenuBackgroundColor(HcColorDelegate.L)
                    setMessageMenuSummaryTextColor(HcColorDelegate.M)
                    setMessageMenuIconColor(HcColorDelegate.M)
                    setMessageMenuTextColor(HcColorDelegate.k)
                }
            )

            setToolbarAreaTheme(
                HCToolbarAreaTheme.build {
                    setBackgroundColor(HcColorDelegate.N)
                    setAgentsTextColor(HcColorDelegate.k)
                    setStatusBarColor(HcColorDelegate.N)
                    setOutlineColor(HcColorDelegate.L)
                    setBackButtonDrawableRes(R.drawable.ic_hc_arrow_back)
                    setAvatarTheme(
                        theme
                    )
                }
            )
            setSystemAlertsTheme(
                HCSystemAlertsTheme.build {
                    setToastsBackgroundColor(HcColorDelegate.o)
                    setToastsTextColor(HcColorDelegate.e)
                    setDialogsHeaderColor(HcColorDelegate.N)

                    setWelcomeMessageBackgroundColor(HcColorDelegate.N)
                    setWelcomeMessageTextColor(HcColorDelegate.k)

                    setWarningDialogsHeaderColor(HcColorDelegate.J)

                    setDialogAcceptButtonTextColor(HcColorDelegate.k)
                    setDialogCancelButtonTextColor(HcColorDelegate.k)
                    setDialogBackgroundColor(HcColorDelegate.L)
                    setDialogMessageTextColor(HcColorDelegate.k)
                }
            )
            setPreChatTheme(
                HCPreChatTheme.build {
                    setButtonContinueBackgroundSelector(R.drawable.btn_hc_rounded_dark)
                    setInputFieldTextColor(HcColorDelegate.v)
                    setInputFieldTextHintColor(HcColorDelegate.w)
                    setInputFieldBackgroundDrawableRes(R.drawable.bg_hc_chat_field_dark)
                    setBackgroundColor(HcColorDelegate.L)
                    setMessageBackgroundColor(HcColorDelegate.N)
                    setMessageTextColor(HcColorDelegate.k)
                }
            )
            setNotificationsTheme(
                HCNotificationsTheme.build {
                    setAvatarTheme(theme)
                    setColor(HcColorDelegate.W)
                }
            )
        }

        /**
         * Each setter replaces the whole area theme, discarding the preset for that area, and
         * returns the builder for chaining.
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

        fun build(): HCTheme {
            return HCTheme(this)
        }
    }

    /**
     * Every colour defaults to Color.TRANSPARENT, which is 0, so an omitted colour draws nothing.
     */
    @Keep
    class CardTitleDescriptionTheme(
        @ColorInt val titleColor: Int = Color.TRANSPARENT,
        @ColorInt val titleAccentColor: Int = Color.TRANSPARENT,
        @ColorInt val descriptionColor: Int = Color.TRANSPARENT,
        @ColorInt val backgroundColor: Int = Color.TRANSPARENT,
    )
}
