/*
 * Looks up a case form of a string resource, falling back to the main string.
 */
package com.synevik.library.utils.extensions

import android.content.Context
import androidx.annotation.StringRes

internal fun Context.getNounForCase(
    @StringRes mainStringResId: Int,
    case: NounCase
): String {
    val resourceName = resources.getResourceEntryName(mainStringResId)
    // Builds "<entry>_<case>", e.g. name_genitive; a missing resource gives id 0, getString
    // throws, and the catch returns the main string.
    return try {
        getString(
            resources.getIdentifier(
                "${resourceName}_${case.name.lowercase()}", "string",
                packageName
            )
        )
    } catch (e: Exception) {
        getString(mainStringResId)
    }
}
