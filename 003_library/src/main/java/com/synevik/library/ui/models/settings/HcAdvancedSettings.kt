/*
 * Holds one mutable flag on whether a chat is marked read when opened.
 */
package com.synevik.library.ui.models.settings

data class HcAdvancedSettings(
    var shouldReadChatOnOpen: Boolean
)
