/*
 * Shares text and/or a content URI through a system chooser titled from a string resource. The
 * chooser is launched only when some activity can handle the underlying send intent; otherwise
 * nothing happens.
 */
package com.synevik.library.utils.extensions

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.synevik.library.R

internal fun Context.shareContent(
    uri: Uri? = null,
    text: String? = null,
    type: String = "file/*"
) {
    val shareIntent = Intent(Intent.ACTION_SEND).apply {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // NEW_TASK allows starting from a non-activity context, and the read grant lets the
        // receiving app open the URI.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        this.type = type
    }

    text?.also { shareIntent.putExtra(Intent.EXTRA_TEXT, it) }
    val safeUri: Uri? = uri?.let { Uri.parse(it.toString()) }
    safeUri?.also { shareIntent.putExtra(Intent.EXTRA_STREAM, it) }
    val intentTitle = resources.getString(R.string.hc_send_intent_title)
    val shareIntentChooser = Intent.createChooser(shareIntent, intentTitle).apply {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    if (shareIntent.resolveActivity(packageManager) != null) {
        startActivity(shareIntentChooser, null)
    }
}
