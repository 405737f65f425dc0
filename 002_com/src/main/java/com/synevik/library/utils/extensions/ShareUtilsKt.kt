package com.synevik.library.utils.extensions

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.synevik.library.R

fun Context.sendTo(uri: Uri? = null, text: String? = null, type: String? = "file/*") {
    val sendIntent = Intent(Intent.ACTION_SEND).also {
        it.type = type

        text?.let { textString ->
            it.putExtra(Intent.EXTRA_TEXT, textString)
        }

        uri?.let { uriFile ->
            it.putExtra(Intent.EXTRA_STREAM, uriFile)
        }
    }

    val intentTitle = resources.getString(R.string.hc_send_intent_title)

    val shareIntent = Intent.createChooser(sendIntent, intentTitle)

    if (sendIntent.resolveActivity(packageManager) != null) {
        val sharedIntent = shareIntent
        // NEW_TASK lets the chooser start from a context that is not an activity.
        sharedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(sharedIntent, null)
    }
}
