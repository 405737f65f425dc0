/*
 * Holds the current HCTheme and turns it into the colours and drawables the chat views use.
 * Setting a theme stores it, passes it to HcColorDelegate and clears three cached message themes;
 * the colour getters then read keyed colours from that delegate. Most getters check for a private
 * message first, which uses fixed HcColorDelegate constants. They then check for a custom main
 * colour, and last choose between author (outcoming) and incoming keys. Contrast helpers swap a
 * colour for the background's text or link colour when both fall in one contrast group, and the
 * drawable factories build shapes with DrawableBuilder.
 */
package com.synevik.library.utils.theme_controller

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import androidx.annotation.ColorInt
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.utils.extensions.adjustAlpha
import com.synevik.library.utils.extensions.contrastGroup
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.dpToPxFloat
import com.synevik.library.utils.extensions.linkColorOn
import com.synevik.library.utils.extensions.textColorOn
import com.synevik.library.utils.views.messages.HcMessageView
import top.defaults.drawabletoolbox.DrawableBuilder

/**
 * The context is used only for dp-to-pixel conversion, and the provider only seeds the first theme
 * during construction.
 */
class ThemeController(
    private val context: Context,
    defaultThemeProvider: DefaultThemeProvider
) {

    /**
     * Message themes built by getMessageTheme, one slot per case (private, author, incoming);
     * applyTheme nulls all three so they are rebuilt from the new colours.
     */
    private var cachedPrivateTheme: HcMessageView.Theme? = null
    private var cachedAuthorTheme: HcMessageView.Theme? = null
    private var cachedIncomingTheme: HcMessageView.Theme? = null

    /**
     * Assigned during init, so it is ready once construction ends; the setter is private, so
     * outside code can change it only through setTheme.
     */
    lateinit var theme: HCTheme
        private set

    /**
     * Read from the current theme on every access, so it follows setTheme without any caching.
     */
    val isCustomMainColor: Boolean
        get() = theme.usesCustomMainColor()

    /** Same as isCustomMainColor, under the names the views read. */
    val usesCustomMainColor: Boolean
        get() = isCustomMainColor

    val usesMainColor: Boolean
        get() = isCustomMainColor

    /**
     * Declared above the init block: Kotlin runs initializers in textual order, so moving it below
     * init would leave it unset when setTheme reaches applyTheme.
     */
    private val colorDelegate: HcColorDelegate = HcColorDelegate(context)

    /**
     * Looked up on every read, so it reflects the delegate after the latest approveHCTheme.
     */
    val mainColor: Int
        get() = colorDelegate[COLOR_KEY_MAIN_COLOR]

    val mainColorPrimaryTextColor: Int
        get() = colorDelegate[COLOR_KEY_MAIN_COLOR_PRIMARY_TEXT]

    /**
     * False when the chat area has no avatar theme.
     */
    val isCustomerAvatarVisible: Boolean
        get() = theme.chatArea.avatarTheme?.isCustomerAvatarVisible ?: false

    /**
     * setTheme runs first so the delegate is fed and the caches are cleared; the direct assignment
     * afterwards replaces theme with a second read of defaultTheme without touching the delegate.
     */
    init {
        setTheme(defaultThemeProvider.defaultTheme)
        theme = defaultThemeProvider.defaultTheme
    }

    /**
     * No Listener is called from here; only the stored theme, the delegate and the caches change.
     */
    fun setTheme(theme: HCTheme) {
        updateTheme(theme)
    }

    /**
     * Both null and 0 count as unset. For example, customColor 0 falls back to the avatar theme's
     * placeholder colour, and if there is no avatar theme it falls back to AVATAR_DEFAULT_COLOR.
     */
    fun resolveAvatarPlaceholderColor(customColor: Int?): Int {
        return customColor.takeIf { it != null && it != 0 }
            ?: theme.chatArea.avatarTheme?.avatarPlaceholderBackgroundColor
            ?: AVATAR_DEFAULT_COLOR
    }

    /**
     * Builds an outlined, unfilled rounded rectangle with ripple, stroked in the file background
     * colour for the given message case.
     */
    fun createBubbleDrawable(isAuthor: Boolean, isPrivate: Boolean): Drawable {
        val color = getFileBackgroundColor(isAuthor, isPrivate)
        return createDashedDrawable(color)
    }

    /**
     * Builds a ripple-only rounded rectangle: it gets the file background colour as its ripple
     * colour but no solid fill.
     */
    fun createRippleBubbleDrawable(isAuthor: Boolean, isPrivate: Boolean): Drawable {
        return createRippleRectDrawable(getFileBackgroundColor(isAuthor, isPrivate))
    }

    /**
     * Always uses the incoming, non-private file background colour.
     */
    fun createStateDrawable(): Drawable {
        val color = getFileBackgroundColor(false, false)
        val normalStateDrawable = createDashedDrawable(color)
        // The same outline at reduced alpha for the disabled state.
        val disabledStateDrawable =
            createDashedDrawable(color.adjustAlpha(BACKGROUND_DISABLED_STATE_ALPHA))
        // A pressed button shows a filled rectangle instead of the outline.
        val pressedStateDrawable = createRectDrawable(color)

        // StateListDrawable uses the first entry that matches, so the enabled+pressed entry must
        // stay above the plain enabled one or presses would show the normal outline.
        return StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed), pressedStateDrawable)
            addState(intArrayOf(android.R.attr.state_enabled), normalStateDrawable)
            addState(intArrayOf(-android.R.attr.state_enabled), disabledStateDrawable)
        }
    }

    /**
     * Going through getMessageTheme means this reuses or fills that method's theme cache.
     */
    fun createThemeBubbleDrawable(author: Boolean, isPrivate: Boolean): Drawable {
        val bubbleColor = getMessageTheme(author, isPrivate).codeBgColor
        return createRectDrawable(bubbleColor)
    }

    fun createBlockQuoteDrawable(isAuthor: Boolean, isPrivate: Boolean): Drawable {
        val baseColor = resolveBlockQuoteColor(isAuthor, isPrivate)
        return createRectDrawable(baseColor.adjustAlpha(0.5f))
    }

    /**
     * A private message overrides everything. With a custom main colour, the author side uses the
     * main colour's primary text colour and the incoming side keeps its keyed colour; otherwise
     * each side uses its own key.
     */
    private fun resolveBlockQuoteColor(isAuthor: Boolean, isPrivate: Boolean): Int =
        when {
            isPrivate -> HcColorDelegate.PRIVATE_BLOCK_QUOTE_COLOR
            isCustomMainColor -> {
                if (isAuthor) mainColorPrimaryTextColor
                else getColor(COLOR_KEY_INCOMING_BLOCK_QUOTE_COLOR)
            }
            else -> {
                if (isAuthor) getColor(COLOR_KEY_OUTCOMING_BLOCK_QUOTE_COLOR)
                else getColor(COLOR_KEY_INCOMING_BLOCK_QUOTE_COLOR)
            }
        }

    /**
     * A filled rounded rectangle with no stroke; the default radius of 5dp is converted to pixels
     * on each call.
     */
    fun createRectDrawable(color: Int, radius: Int = context.dpToPx(5)): Drawable {
        return DrawableBuilder().rectangle().strokeWidth(0)
            .cornerRadius(radius)
            .solidColor(color)
            .build()
    }

    fun createRippleRectDrawable(color: Int, radius: Int = context.dpToPx(5)): Drawable {
        return DrawableBuilder().rectangle().strokeWidth(0)
            .cornerRadius(radius)
            .ripple(true)
            .rippleColor(color)
            .build()
    }

    /**
     * The stroke width is fixed at 2dp whatever colours the caller passes.
     */
    fun createOvalDrawable(
        strokeColor: Int,
        solidColor: Int,
        rippleColor: Int,
        ripple: Boolean
    ): Drawable = DrawableBuilder().oval()
        .solidColor(solidColor)
        .strokeColor(strokeColor)
        .ripple(ripple)
        .rippleColor(rippleColor)
        .strokeWidth(context.dpToPx(2))
        .build()

    /**
     * Stores the new theme, then refreshes the delegate and caches through applyTheme.
     */
    private fun updateTheme(value: HCTheme) {
        theme = value
        applyTheme(value)
    }

    /**
     * The caches are cleared after the delegate takes the new theme, otherwise getMessageTheme
     * would keep returning themes built from the old colours.
     */
    private fun applyTheme(value: HCTheme) {
        colorDelegate.approveHCTheme(value)
        cachedPrivateTheme = null
        cachedAuthorTheme = null
        cachedIncomingTheme = null
    }

    // Keeps the color unless it falls in the same contrast group as the background
    private fun ensureContrast(color: Int, backgroundColor: Int): Int {
        return if (color.contrastGroup() == backgroundColor.contrastGroup()) {
            backgroundColor.textColorOn()
        } else color
    }

    // Same as ensureContrast, but falls back to the link color for the background
    private fun Int.ensureContrastInverse(backgroundColor: Int): Int {
        // Written as an extension so that calls like
        // mainColorPrimaryTextColor.ensureContrastInverse(bubbleColor) read from the colour to its
        // background.
        return if (contrastGroup() == backgroundColor.contrastGroup()) {
            backgroundColor.linkColorOn()
        } else this
    }

    /**
     * With a custom main colour the result is the main colour unless it shares a contrast group
     * with the background; without one it is just the background's text colour.
     */
    fun getTextColorOn(backgroundColor: Int): Int {
        return if (isCustomMainColor) {
            ensureContrast(mainColor, backgroundColor)
        } else {
            backgroundColor.textColorOn()
        }
    }

    /**
     * Same choice as getTextColorOn, but the fallback on a contrast clash, and the result without
     * a custom main colour, is the background's link colour.
     */
    fun getLinkColorOn(backgroundColor: Int): Int {
        return if (isCustomMainColor) {
            mainColor.ensureContrastInverse(backgroundColor)
        } else {
            backgroundColor.linkColorOn()
        }
    }

    /** The avatar placeholder colour, as resolveAvatarPlaceholderColor. */
    fun getAvatarColor(customColor: Int?): Int = resolveAvatarPlaceholderColor(customColor)

    /** The theme's contrast colour on the background, as getTextColorOn. */
    fun contrastColor(backgroundColor: Int): Int = getTextColorOn(backgroundColor)

    /** The main colour with a custom main colour, else the primary icon colour on the background. */
    fun getMainColorOrIconPrimary(backgroundColor: Int): Int =
        if (isCustomMainColor) mainColor else backgroundColor.textColorOn()

    /**
     * Compares only the theme's type; any type other than DARK counts as not dark.
     */
    fun isDark(): Boolean = theme.theme == HCTheme.Type.DARK

    /** An icon colour readable on the given background. */
    fun adjust(backgroundColor: Int): Int = backgroundColor.textColorOn()

    /**
     * Despite the name, this draws a solid 1.5dp outline unless isDashed is true. rippleColor
     * defaults to the stroke colour passed through adjustAlpha(0.5f).
     */
    fun createDashedDrawable(
        color: Int,
        rippleColor: Int = color.adjustAlpha(0.5f),
        isDashed: Boolean = false,
        radius: Int = context.dpToPx(5)
    ): Drawable {
        return DrawableBuilder().rectangle()
            .strokeWidth(context.dpToPxFloat(1.5f))
            .cornerRadius(radius)
            .strokeColor(color)
            .rippleColor(rippleColor)
            .ripple(true)
            .apply {
                if (isDashed) {
                    // The dash and the gap share one 2dp length, so dashes and spaces are equal.
                    context.dpToPx(2).let { dpDashSize ->
                        dashWidth(dpDashSize)
                        dashGap(dpDashSize)
                    }
                }
            }
            .build()
    }

    /**
     * This reads chatArea.usesCustomMainColor, which is a different member from the
     * theme.usesCustomMainColor() behind isCustomMainColor. The local theme shadows the property
     * and holds only the chat area.
     */
    fun getFileIconColor(author: Boolean, isPrivate: Boolean): Int {
        val theme = theme.chatArea
        return when {
            isPrivate -> HcColorDelegate.PRIVATE_FILE_ICON_COLOR
            theme.usesCustomMainColor -> resolveBackgroundColor(author)
            else -> {
                if (author) getColor(COLOR_KEY_OUTCOMING_FILE_ICON_COLOR)
                else getColor(COLOR_KEY_INCOMING_FILE_ICON_COLOR)
            }
        }
    }

    /**
     * For an incoming message with a custom main colour, it uses the main colour checked against
     * the chat background with the link-colour fallback; return@let only leaves the let block with
     * that value.
     */
    fun getFileTextColor(author: Boolean, isPrivate: Boolean) = theme.chatArea.let {
        when {
            isPrivate -> HcColorDelegate.PRIVATE_FILE_TEXT_COLOR
            it.usesCustomMainColor -> {
                if (author) mainColorPrimaryTextColor
                else {
                    val backgroundColor = getColor(COLOR_KEY_CHAT_AREA_BACKGROUND)
                    return@let mainColor.ensureContrastInverse(backgroundColor)
                }
            }
            else -> {
                if (author) getColor(COLOR_KEY_OUTCOMING_FILE_TEXT_COLOR)
                else getColor(COLOR_KEY_INCOMING_FILE_TEXT_COLOR)
            }
        }
    }

    /**
     * Private messages reuse PRIVATE_FILE_ICON_COLOR as their background. In the
     * custom-main-colour case this matches getFileIconColor exactly, so the icon and its
     * background get the same colour there.
     */
    fun getFileBackgroundColor(author: Boolean, isPrivate: Boolean): Int {
        val theme = theme.chatArea
        return when {
            isPrivate -> HcColorDelegate.PRIVATE_FILE_ICON_COLOR
            theme.usesCustomMainColor -> resolveBackgroundColor(author)
            else -> {
                val fileBackgroundColorId = if (author) {
                    COLOR_KEY_OUTCOMING_FILE_BACKGROUND_COLOR
                } else COLOR_KEY_INCOMING_FILE_BACKGROUND_COLOR
                getColor(fileBackgroundColorId)
            }
        }
    }
    
    /**
     * A direct lookup in the delegate; getColorOrNull goes through the delegate's getOrNull
     * instead.
     */
    fun getColor(key: String) = colorDelegate[key]

    fun getColorOrNull(key: String) = colorDelegate.getOrNull(key)

    /**
     * The attachment icon colour is checked against the chat area background and replaced by that
     * background's text colour when both share a contrast group.
     */
    fun getAttachmentIconColor(): Int {
        val color = getColor(COLOR_KEY_ATTACHMENT_ICONS_COLOR)
        val backgroundColor = getColor(COLOR_KEY_CHAT_AREA_BACKGROUND)
        return ensureContrast(color, backgroundColor)
    }

    /**
     * The same check as getAttachmentIconColor, but against a background the caller passes.
     */
    fun getProgressViewColorOn(backgroundColor: Int): Int {
        val color = getColor(COLOR_KEY_CHAT_AREA_PROGRESS_VIEWS_COLOR)
        return ensureContrast(color, backgroundColor)
    }

    /**
     * Builds the six colours of a HcMessageView.Theme and caches one per case until setTheme
     * clears them, so calls after the first are lookups. Private takes priority over isAuthor, so
     * isAuthor=true with isPrivate=true returns the private theme.
     */
    fun getMessageTheme(
        isAuthor: Boolean,
        isPrivate: Boolean = false
    ): HcMessageView.Theme {
        val theme = when {
            isPrivate -> {
                // A non-local return: a cached value leaves getMessageTheme at once and skips the
                // cache store below.
                cachedPrivateTheme?.let { return it }
                val bubbleColor = HcColorDelegate.PRIVATE_BUBBLE_COLOR
                // Private bubble text uses the bubble's link colour, while links go through
                // getLinkColorOn, which uses the main colour when a custom one is set.
                HcMessageView.Theme(
                    bubbleColor.linkColorOn(),
                    getLinkColorOn(bubbleColor),
                    HcColorDelegate.PRIVATE_CODE_TEXT_COLOR,
                    HcColorDelegate.PRIVATE_CODE_BACKGROUND_COLOR,
                    HcColorDelegate.PRIVATE_BLOCK_QUOTE_COLOR,
                    HcColorDelegate.PRIVATE_FILE_TEXT_COLOR
                )
            }
            else -> {
                // These two checks exclude each other, so at most one cache slot is consulted.
                if (isAuthor) {
                    cachedAuthorTheme?.let { return it }
                }
                if (!isAuthor) {
                    cachedIncomingTheme?.let { return it }
                }
                // This bubble colour is the background every ensureContrastInverse call below is
                // checked against.
                val bubbleColor = if (isAuthor) getColor(COLOR_KEY_OUTCOMING_BUBBLE_COLOR)
                else getColor(COLOR_KEY_INCOMING_BUBBLE_COLOR)
                HcMessageView.Theme(
                    when {
                        // With a custom main colour, each author entry is
                        // mainColorPrimaryTextColor checked against the bubble. Incoming entries
                        // keep their keyed colours, and only the incoming link colour is also
                        // contrast-checked.
                        isCustomMainColor -> {
                            if (isAuthor) mainColorPrimaryTextColor.ensureContrastInverse(
                                bubbleColor
                            )
                            else getColor(COLOR_KEY_INCOMING_BUBBLE_TEXT_COLOR)
                        }
                        isAuthor -> getColor(COLOR_KEY_OUTCOMING_BUBBLE_TEXT_COLOR)
                        else -> getColor(COLOR_KEY_INCOMING_BUBBLE_TEXT_COLOR)
                    },
                    when {
                        isCustomMainColor -> {
                            if (isAuthor) mainColorPrimaryTextColor.ensureContrastInverse(
                                bubbleColor
                            )
                            else getColor(COLOR_KEY_INCOMING_BUBBLE_LINK_COLOR)
                                .ensureContrastInverse(bubbleColor)
                        }
                        isAuthor -> getColor(COLOR_KEY_OUTCOMING_BUBBLE_LINK_COLOR)
                        else -> getColor(COLOR_KEY_INCOMING_BUBBLE_LINK_COLOR)
                    },
                    when {
                        isCustomMainColor -> {
                            if (isAuthor) mainColorPrimaryTextColor.ensureContrastInverse(
                                bubbleColor
                            )
                            else getColor(COLOR_KEY_INCOMING_MARKDOWN_CODE_TEXT_COLOR)
                        }
                        isAuthor -> getColor(COLOR_KEY_OUTCOMING_MARKDOWN_CODE_TEXT_COLOR)
                        else -> getColor(COLOR_KEY_INCOMING_MARKDOWN_CODE_TEXT_COLOR)
                    },
                    when {
                        isCustomMainColor -> {
                            // The code background uses the same checked colour as the author's
                            // code text, but at half alpha, so the block is fainter than its text.
                            if (isAuthor) mainColorPrimaryTextColor.ensureContrastInverse(
                                bubbleColor
                            ).adjustAlpha(0.5f)
                            else getColor(COLOR_KEY_INCOMING_MARKDOWN_CODE_BACKGROUND_COLOR)
                        }
                        isAuthor -> getColor(COLOR_KEY_OUTCOMING_MARKDOWN_CODE_BACKGROUND_COLOR)
                        else -> getColor(COLOR_KEY_INCOMING_MARKDOWN_CODE_BACKGROUND_COLOR)
                    },
                    when {
                        isCustomMainColor -> {
                            if (isAuthor) mainColorPrimaryTextColor.ensureContrastInverse(
                                bubbleColor
                            )
                            else getColor(COLOR_KEY_INCOMING_BLOCK_QUOTE_COLOR)
                        }
                        isAuthor -> getColor(COLOR_KEY_OUTCOMING_BLOCK_QUOTE_COLOR)
                        else -> getColor(COLOR_KEY_INCOMING_BLOCK_QUOTE_COLOR)
                    },
                    when {
                        isCustomMainColor -> {
                            if (isAuthor) mainColorPrimaryTextColor.ensureContrastInverse(
                                bubbleColor
                            )
                            else getColor(COLOR_KEY_INCOMING_FILE_TEXT_COLOR)
                        }
                        isAuthor -> getColor(COLOR_KEY_OUTCOMING_FILE_TEXT_COLOR)
                        else -> getColor(COLOR_KEY_INCOMING_FILE_TEXT_COLOR)
                    }
                )
            }
        }
        when {
            // Private is checked first here too, so a private theme never lands in the author or
            // incoming slot.
            isPrivate -> cachedPrivateTheme = theme
            isAuthor -> cachedAuthorTheme = theme
            else -> cachedIncomingTheme = theme
        }
        return theme
    }

    /**
     * Not cached, so the colours are read on every call. The background is the chat area
     * background with a custom main colour, otherwise the incoming bubble colour; the link entry
     * may become the main colour through getLinkColorOn.
     */
    fun createCardTitleDescriptionTheme(): HCTheme.CardTitleDescriptionTheme {
        val backgroundColor = when {
            isCustomMainColor -> getColor(COLOR_KEY_CHAT_AREA_BACKGROUND)
            else -> getColor(COLOR_KEY_INCOMING_BUBBLE_COLOR)
        }
        return HCTheme.CardTitleDescriptionTheme(
            backgroundColor.linkColorOn(),
            getLinkColorOn(backgroundColor),
            backgroundColor.linkColorOn(),
            backgroundColor
        )
    }

    /**
     * Shared by getFileIconColor and getFileBackgroundColor for the custom-main-colour case;
     * incoming uses the main colour unless it shares a contrast group with the chat background.
     */
    private fun resolveBackgroundColor(author: Boolean): Int {
        return if (author) {
            mainColorPrimaryTextColor
        } else {
            val backgroundColor = getColor(COLOR_KEY_CHAT_AREA_BACKGROUND)
            return ensureContrast(mainColor, backgroundColor)
        }
    }

    /**
     * onThemeChanged forwards to colorizeViews by default, and colorizeViews is empty by default,
     * so an implementer that overrides neither gets no effect.
     */
    interface Listener {
        fun onThemeChanged(themeController: ThemeController) = colorizeViews(themeController)
        fun colorizeViews(themeController: ThemeController) {}
    }

    /**
     * Implementers that keep the default getter receive a newly built HCTheme on each read of
     * defaultTheme.
     */
    interface DefaultThemeProvider {
        val defaultTheme: HCTheme
            get() = HCTheme.Builder(HcColorDelegate.HC_COLOR_MAIN, true).build()

        companion object
    }

    class VideoPreviewTheme

    companion object {
        /**
         * Alpha factor for the disabled outline in createStateDrawable.
         */
        private const val BACKGROUND_DISABLED_STATE_ALPHA = 0.5f

        /**
         * The last fallback in resolveAvatarPlaceholderColor, used when neither the caller nor the
         * avatar theme supplies a colour.
         */
        @ColorInt
        private const val AVATAR_DEFAULT_COLOR = 0xFF4184F3.toInt()

        /**
         * String keys looked up in HcColorDelegate; each must match what the delegate stores, so
         * changing one changes which entry every getter finds.
         */
        private const val COLOR_KEY_MAIN_COLOR = "mainColor"
        private const val COLOR_KEY_MAIN_COLOR_PRIMARY_TEXT = "chatArea.mainColorPrimaryTextColor"
        private const val COLOR_KEY_CHAT_AREA_BACKGROUND = "chatArea.backgroundColor"
        private const val COLOR_KEY_ATTACHMENT_ICONS_COLOR = "chatArea.attachmentIconsColor"
        private const val COLOR_KEY_CHAT_AREA_PROGRESS_VIEWS_COLOR = "chatArea.progressViewsColor"
        private const val COLOR_KEY_INCOMING_BLOCK_QUOTE_COLOR = "chatArea.incomingBlockQuoteColor"
        private const val COLOR_KEY_OUTCOMING_BLOCK_QUOTE_COLOR = "chatArea.outcomingBlockQuoteColor"
        private const val COLOR_KEY_INCOMING_FILE_ICON_COLOR = "chatArea.incomingFileIconColor"
        private const val COLOR_KEY_OUTCOMING_FILE_ICON_COLOR = "chatArea.outcomingFileIconColor"
        private const val COLOR_KEY_INCOMING_FILE_BACKGROUND_COLOR = "chatArea.incomingFileBackgroundColor"
        private const val COLOR_KEY_OUTCOMING_FILE_BACKGROUND_COLOR = "chatArea.outcomingFileBackgroundColor"
        private const val COLOR_KEY_INCOMING_FILE_TEXT_COLOR = "chatArea.incomingFileTextColor"
        private const val COLOR_KEY_OUTCOMING_FILE_TEXT_COLOR = "chatArea.outcomingFileTextColor"
        private const val COLOR_KEY_INCOMING_BUBBLE_COLOR = "chatArea.incomingBubbleColor"
        private const val COLOR_KEY_OUTCOMING_BUBBLE_COLOR = "chatArea.outcomingBubbleColor"
        private const val COLOR_KEY_INCOMING_BUBBLE_TEXT_COLOR = "chatArea.incomingBubbleTextColor"
        private const val COLOR_KEY_OUTCOMING_BUBBLE_TEXT_COLOR = "chatArea.outcomingBubbleTextColor"
        private const val COLOR_KEY_INCOMING_BUBBLE_LINK_COLOR = "chatArea.incomingBubbleLinkColor"
        private const val COLOR_KEY_OUTCOMING_BUBBLE_LINK_COLOR = "chatArea.outcomingBubbleLinkColor"
        private const val COLOR_KEY_INCOMING_MARKDOWN_CODE_TEXT_COLOR = "chatArea.incomingMarkdownCodeTextColor"
        private const val COLOR_KEY_OUTCOMING_MARKDOWN_CODE_TEXT_COLOR = "chatArea.outcomingMarkdownCodeTextColor"
        private const val COLOR_KEY_INCOMING_MARKDOWN_CODE_BACKGROUND_COLOR =
            "chatArea.incomingMarkdownCodeBackgroundColor"
        private const val COLOR_KEY_OUTCOMING_MARKDOWN_CODE_BACKGROUND_COLOR =
            "chatArea.outcomingMarkdownCodeBackgroundColor"
    }
}
