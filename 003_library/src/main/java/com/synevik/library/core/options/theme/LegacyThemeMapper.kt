/*
 * Converts a theme built with the deprecated design API into the current HCTheme. The legacy theme
 * holds colour resource ids, and the private color helper resolves each one against the mapper's
 * context into a colour int before it reaches an HCTheme builder. Drawable and selector resources
 * are passed on unresolved. map reads the six legacy areas and picks a builder from the legacy
 * type. It then fills the chat area, message area, toolbar, system alerts, pre-chat and
 * notifications themes in turn and builds. Optional legacy values are copied only when present;
 * otherwise the new builder keeps its own value.
 */
package com.synevik.library.core.options.theme

import android.content.Context
import androidx.core.content.ContextCompat
import com.synevik.library.core.options.design.HCTheme as LegacyTheme

/**
 * Turns a theme of the deprecated design API, whose colours are colour resources, into an HCTheme
 * with the same colours, drawables, types and flags. The legacy main colour makes the theme a
 * custom-colour theme, as HCTheme.Builder(mainColor) does.
 */
class LegacyThemeMapper(private val context: Context) {

    /**
     * Resolves a colour resource id to a colour int through ContextCompat, which applies the
     * context's theme on newer platforms. An id that is not a colour resource throws
     * Resources.NotFoundException, so every non-null legacy colour must point at a real resource.
     */
    private fun color(res: Int) = ContextCompat.getColor(context, res)

    /**
     * Maps an optional legacy avatar theme, and a null input gives a null output that the area
     * builders receive as is. The two placeholder colours are set only when the legacy theme has
     * them, so the avatar builder keeps its defaults otherwise. The customer-avatar flag is copied
     * onto the built theme afterwards.
     */
    private fun avatar(legacy: com.synevik.library.core.options.design.HCAvatarTheme?) = legacy?.let {
        HCAvatarTheme.build {
            it.avatarPlaceholderTextColor?.let { res -> setPlaceholderTextColor(color(res)) }
            it.avatarPlaceholderBackgroundColor?.let { res -> setPlaceholderBackgroundColor(color(res)) }
        }.apply { isCustomerAvatarVisible = it.isCustomerAvatarVisible }
    }

    /**
     * Builds the new theme in one pass. Colours are resolved to ints at call time, so later
     * changes to the legacy object or to resources are not reflected in the returned theme.
     */
    fun map(options: LegacyTheme): HCTheme {
        val chat = options.chatArea
        val message = options.messageArea
        val toolbar = options.toolbarArea
        val alerts = options.systemAlerts
        val preChat = options.preChatTheme
        val notifications = options.notifications
        // Matches the legacy theme type to an HCTheme.Type by constant name. A legacy type with no
        // same-named constant makes valueOf throw IllegalArgumentException, and no theme is
        // produced.
        val type = HCTheme.Type.valueOf(options.theme.name)
        // Only CUSTOM reads the legacy main colour and the icon-painting flag; for any other type
        // both values are ignored and the builder starts from the predefined type. For example, a
        // CUSTOM legacy theme whose mainColor names a red colour resource gives Builder(that
        // resolved red int, flag).
        val builder = if (type == HCTheme.Type.CUSTOM) {
            HCTheme.Builder(color(options.mainColor), options.shouldPaintIconsAutomatically)
        } else HCTheme.Builder(type)
        return builder
            .setChatAreaTheme(HCChatAreaTheme.build {
                setBackgroundColor(color(chat.backgroundColor))
                setAdditionalMessagesBackgroundColor(color(chat.additionalMessagesBackgroundColor))
                setIncomingBubbleColor(color(chat.incomingBubbleColor))
                setOutcomingBubbleColor(color(chat.outcomingBubbleColor))
                setIncomingBubbleTextColor(color(chat.incomingBubbleTextColor))
                setOutcomingBubbleTextColor(color(chat.outcomingBubbleTextColor))
                setIncomingBubbleLinkColor(color(chat.incomingBubbleLinkColor))
                setOutcomingBubbleLinkColor(color(chat.outcomingBubbleLinkColor))
                setSystemMessageColor(color(chat.systemMessageColor))
                setTimeTextColor(color(chat.timeTextColor))
                setProgressViewsColor(color(chat.progressViewsColor))
                setFabDownBackgroundColor(color(chat.fabDownBackgroundColor))
                setFabBatchTextColor(color(chat.fabDownTextColor))
                setIncomingFileTextColor(color(chat.incomingFileTextColor))
                setOutcomingFileTextColor(color(chat.outcomingFileTextColor))
                setIncomingFileBackgroundColor(color(chat.incomingFileBackgroundColor))
                setOutcomingFileBackgroundColor(color(chat.outcomingFileBackgroundColor))
                setIncomingFileIconColor(color(chat.incomingFileIconColor))
                setOutcomingFileIconColor(color(chat.outcomingFileIconColor))
                setIncomingCodeBackgroundColor(color(chat.incomingMarkdownCodeBackgroundColor))
                setOutcomingCodeBackgroundColor(color(chat.outcomingMarkdownCodeBackgroundColor))
                setIncomingCodeTextColor(color(chat.incomingMarkdownCodeTextColor))
                setOutcomingCodeTextColor(color(chat.outcomingMarkdownCodeTextColor))
                setIncomingBlockQuoteColor(color(chat.incomingBlockQuoteColor))
                setOutcomingBlockQuoteColor(color(chat.outcomingBlockQuoteColor))
                setAttachmentIconsColor(color(chat.attachmentIconsColor))
                setAuthorNameColor(color(chat.authorNameColor))
                // Branding is optional: when it is absent, the chat area keeps its default. When
                // it is present, it is matched to HCChatAreaTheme.Branding by name, with the same
                // throw-on-mismatch rule as the theme type.
                chat.branding?.let { setBrandingType(HCChatAreaTheme.Branding.valueOf(it.name)) }
                setAvatarTheme(avatar(chat.avatarTheme))
            })
            .setMessageAreaTheme(HCMessageAreaTheme.build {
                setButtonType(HCMessageAreaTheme.ButtonType.valueOf(message.buttonType.name))
                setButtonTextColorList(color(message.buttonTextColor))
                setBackgroundColor(color(message.backgroundColor))
                // Nullable legacy colours such as this one are resolved only when set, because
                // color takes a non-null resource id.
                message.navigationBarColor?.let { setNavigationBarColor(color(it)) }
                // The selector and drawable resources go through unresolved, so the new theme
                // receives the resource id itself.
                setButtonSendBackgroundSelector(message.buttonSendBackgroundSelector)
                setAttachmentsIcon(message.attachmentsIcon)
                setInputFieldTextColor(color(message.inputFieldTextColor))
                setInputFieldTextHintColor(color(message.inputFieldTextHintColor))
                setMessageMenuBackgroundColor(color(message.messageMenuBackgroundColor))
                setMessageMenuTextColor(color(message.messageMenuTextColor))
                setMessageMenuIconColor(color(message.messageMenuIconColor))
                setMessageMenuSummaryTextColor(color(message.messageMenuSummaryTextColor))
                setInputOutlineColor(color(message.outlineColor))
            })
            .setToolbarAreaTheme(HCToolbarAreaTheme.build {
                setAgentsTextColor(color(toolbar.agentsTextColor))
                setVisible(toolbar.isVisible)
                toolbar.backgroundColor?.let { setBackgroundColor(color(it)) }
                setBackButtonDrawableRes(toolbar.backButtonDrawableRes)
                setCloseButtonDrawableRes(toolbar.closeButtonDrawableRes)
                toolbar.statusBarColor?.let { setStatusBarColor(color(it)) }
                toolbar.outlineColor?.let { setOutlineColor(color(it)) }
                setAvatarTheme(avatar(toolbar.avatarTheme))
            })
            .setSystemAlertsTheme(HCSystemAlertsTheme.build {
                setDialogsHeaderColor(color(alerts.headerColor))
                setWarningDialogsHeaderColor(color(alerts.warningDialogsHeaderColor))
                setDialogMessageTextColor(color(alerts.messageTextColor))
                setDialogAcceptButtonTextColor(color(alerts.acceptButtonTextColor))
                setDialogCancelButtonTextColor(color(alerts.cancelButtonTextColor))
                setDialogBackgroundColor(color(alerts.backgroundColor))
                setWelcomeMessageBackgroundColor(color(alerts.welcomeScreenBackgroundColor))
                setWelcomeMessageTextColor(color(alerts.welcomeScreenTextColor))
                setToastsBackgroundColor(color(alerts.toastsBackgroundColor))
                alerts.toastsTextColor?.let { setToastsTextColor(color(it)) }
            })
            .setPreChatTheme(HCPreChatTheme.build {
                preChat.backgroundColor?.let { setBackgroundColor(color(it)) }
                setButtonContinueBackgroundSelector(preChat.buttonContinueBackgroundSelector)
                setInputFieldTextColor(color(preChat.inputFieldTextColor))
                setInputFieldBackgroundDrawableRes(preChat.inputFieldBackgroundDrawableRes)
                setInputFieldTextHintColor(color(preChat.inputFieldTextHintColor))
                setMessageBackgroundColor(color(preChat.messageBackgroundColor))
                setMessageTextColor(color(preChat.messageTextColor))
                preChat.gdprLinkTextColor?.let { setGdprLinkTextColor(color(it)) }
            })
            .setNotificationsTheme(HCNotificationsTheme.build {
                // The channel title text and the title resource are each copied only when set. If
                // both are set, both setters run, title text first.
                notifications.channelTitle?.let { setChannelTitle(it) }
                notifications.channelTitleRes?.let { setChannelTitleRes(it) }
                setSmallIconRes(notifications.smallIcon)
                setMessagesCounterEnabled(notifications.messagesCounterEnabled)
                notifications.color?.let { setColor(color(it)) }
                setAvatarTheme(avatar(notifications.avatarTheme))
            })
            .build()
    }
}
