package com.synevik.library.options.design

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.synevik.library.R

/**
 * Represents design properties ('Pre Chat' form).
 *
 * Use [Builder] or [build] method to create a new instance of [HCPreChatTheme].
 *
 * @property backgroundColor represents background of a main content
 * @property buttonContinueBackgroundSelector represents background selector of button 'Continue'
 * @property inputFieldTextColor represents message edit text color
 * @property inputFieldBackgroundDrawableRes represents message edit text background
 * @property inputFieldTextHintColor represents color of a message edit text hint
 * @property messageBackgroundColor represents messages background
 * @property messageTextColor represents messages text color
 */
public data class HCPreChatTheme internal constructor(
    @ColorRes val backgroundColor: Int?,
    @DrawableRes val buttonContinueBackgroundSelector: Int,
    @ColorRes val inputFieldTextColor: Int,
    @DrawableRes val inputFieldBackgroundDrawableRes: Int,
    @ColorRes val inputFieldTextHintColor: Int,
    @ColorRes val messageBackgroundColor: Int,
    @ColorRes val messageTextColor: Int
) {

    /**
     * Builder for [HCPreChatTheme]
     */
    public class Builder {
        /**
         * Builder fields hold resource ids, not resolved colors or drawables. Setters are private,
         * so only the set methods below change them, and each returns this builder so calls chain.
         */
        @ColorRes
        public var backgroundColor: Int = android.R.color.white
            private set
        /**
         * The name differs from the theme property; build() copies this value into
         * buttonContinueBackgroundSelector.
         */
        @DrawableRes
        public var buttonBackgroundSelector: Int = R.drawable.bg_hc_selector_btn_send
            private set
        @ColorRes
        public var inputFieldTextColor: Int = R.color.hc_color_chats_text
            private set
        /**
         * Shares its default with inputFieldTextColor, so the hint and the typed text look alike
         * unless this is set.
         */
        @ColorRes
        public var inputFieldTextHintColor: Int = R.color.hc_color_chats_text
            private set
        /**
         * Shares the white default with backgroundColor, so messages match the main background
         * until one of them is changed.
         */
        @ColorRes
        public var messageBackgroundColor: Int = android.R.color.white
            private set
        @ColorRes
        public var messageTextColor: Int = R.color.hc_color_chats_text
            private set
        @DrawableRes
        public var inputFieldBackgroundDrawableRes: Int = R.drawable.bg_hc_chat_field
            private set

        /**
         * Set background of a main content of SyneVik SDK Screen
         */
        public fun setBackgroundColor(@ColorRes color: Int) = apply { backgroundColor = color }

        /**
         * Set background selector of 'Continue' button
         */
        public fun setButtonContinueBackgroundSelector(@DrawableRes selector: Int) =
            apply { buttonBackgroundSelector = selector }

        /**
         * Set message edit text color
         */
        public fun setInputFieldTextColor(@ColorRes color: Int) = apply { inputFieldTextColor = color }

        /**
         * Set color of a message edit text hint
         */
        public fun setInputFieldTextHintColor(@ColorRes color: Int) =
            apply { inputFieldTextHintColor = color }

        /**
         * Set background of a message edit text
         */
        public fun setInputFieldBackgroundDrawableRes(@DrawableRes resource: Int) =
            apply { inputFieldBackgroundDrawableRes = resource }

        /**
         * Set background color for a message
         */
        public fun setMessageBackgroundColor(@ColorRes color: Int) =
            apply { messageBackgroundColor = color }

        /**
         * Set text color of a message
         */
        public fun setMessageTextColor(@ColorRes color: Int) = apply { messageTextColor = color }

        /**
         * Construct and return a new instance of [HCPreChatTheme] with specified properties.
         */
        public fun build(): HCPreChatTheme = HCPreChatTheme(
            backgroundColor = backgroundColor,
            buttonContinueBackgroundSelector = buttonBackgroundSelector,
            inputFieldTextColor = inputFieldTextColor,
            inputFieldBackgroundDrawableRes = inputFieldBackgroundDrawableRes,
            inputFieldTextHintColor = inputFieldTextHintColor,
            messageBackgroundColor = messageBackgroundColor,
            messageTextColor = messageTextColor
        )
    }

    public companion object {

        /**
         * Build a new instance of [HCPreChatTheme] with the specified [block].
         */
        @JvmSynthetic
        @JvmName("build")
        public inline fun build(block: Builder.() -> Unit): HCPreChatTheme = Builder().apply(block).build()
    }
}
