/*
 * Describes how avatars look: whether the customer's avatar is shown and which colour resources
 * the placeholder text and background use. Values are collected in a Builder, either directly or
 * through the companion build block, whose lambda runs with the builder as receiver, and a private
 * constructor then copies them.
 */
package com.synevik.library.core.options.design

import androidx.annotation.ColorRes
import com.synevik.library.R

class HCAvatarTheme private constructor(
        var isCustomerAvatarVisible: Boolean,
        @ColorRes val avatarPlaceholderTextColor: Int?,
        @ColorRes val avatarPlaceholderBackgroundColor: Int?) {

    private constructor(builder: Builder) : this(
            builder.isCustomerAvatarVisible,
            builder.avatarPlaceholderTextColor,
            builder.avatarPlaceholderBackgroundColor)

    class Builder {
        // The Builder has no setter for this, so every built theme starts at false. It stays a var
        // on the theme and can be changed after build.
        var isCustomerAvatarVisible = false
            private set

        @ColorRes
        var avatarPlaceholderTextColor = R.color.hc_color_group_chat_text_me_link
            private set

        @ColorRes
        var avatarPlaceholderBackgroundColor = R.color.hc_color_chat_bubble_me
            private set

        fun setPlaceholderTextColor(@ColorRes color: Int): Builder {
            avatarPlaceholderTextColor = color
            return this
        }

        fun setPlaceholderBackgroundColor(@ColorRes color: Int): Builder {
            avatarPlaceholderBackgroundColor = color
            return this
        }

        fun build(): HCAvatarTheme {
            return HCAvatarTheme(this)
        }
    }

    companion object {
        fun build(block: Builder.() -> Unit): HCAvatarTheme {
            val builder = Builder()
            block.invoke(builder)
            return builder.build()
        }
    }
}
