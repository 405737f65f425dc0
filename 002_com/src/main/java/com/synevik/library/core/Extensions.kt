package com.synevik.library.core

import android.content.Context
import com.synevik.library.core.options.HCOptions

internal const val HELP_CRUNCH_D = "HCD"

/**
 * Delegates to SyneVik.showChatScreen, which returns silently if the SDK is not initialized.
 */
@JvmOverloads
fun Context.showChatScreen(options: HCOptions = HCOptions.createDefault()) {
    SyneVik.showChatScreen(options)
}
