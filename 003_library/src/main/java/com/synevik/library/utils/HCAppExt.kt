/*
 * Gives module-internal read access to one file-private Config instance, with one getter per
 * setting, plus access to the library's Koin container.
 */
package com.synevik.library.utils

import android.content.Context
import com.synevik.library.core.SyneVik
import org.koin.core.Koin

/**
 * Nothing in this file reassigns config, so each getter returns a Config default: isPingEnabled()
 * gives true, getChatViewType() gives -1 and getBrandingAllowed() gives null.
 */
private var config = com.synevik.library.utils.Config()

internal fun getChatViewType(): Int {
    return config.chatViewType
}

internal fun isErrorLoggingEnabled(): Boolean {
    return config.isErrorLoggingEnabled
}

internal fun isNetworkLoggingEnabled(): Boolean {
    return config.isNetworkLoggingEnabled
}

internal fun isAllAgentsOnline(): Boolean {
    return config.isAllAgentsOnline
}

internal fun isPingEnabled(): Boolean {
    return config.isPingEnabled
}

internal fun getDefaultChatViewType(): Int {
    return config.defaultChatViewType
}

internal fun getBrandingAllowed(): Boolean? {
    return config.isBrandingAllowed
}

internal fun getAttachmentsAllowed(): Boolean? {
    return config.isAttachmentsAllowed
}

internal fun initialize(context: Context) {
    // Nothing to initialize
}

internal fun hcKoin(): Koin = SyneVik.koinApp.koin
