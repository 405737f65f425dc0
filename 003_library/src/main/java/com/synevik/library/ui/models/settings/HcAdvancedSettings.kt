package com.synevik.library.ui.models.settings

/**
 * Declared var so the flag can be changed in place.
 */
internal data class HcAdvancedSettings(
    var shouldReadChatOnOpen: Boolean
)
