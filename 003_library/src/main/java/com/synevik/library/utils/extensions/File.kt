package com.synevik.library.utils.extensions

import android.webkit.MimeTypeMap

fun String.resolveMimeType(): String {
    val imageRegex = Regex("(?:\\!\\[[\\w ]*\\][\\(]?)?((?:http[s]?:\\/\\/)?[\\S]+\\.(?:png|jpg|jpeg|gif|svg))[\\)]?[\\S]*")
    return lowercase()
        .let { if (imageRegex.find(it) != null) "image/*" else "file/*" }
}

/**
 * The extension in lower case when the system knows a MIME type for it, else null (no dot in the
 * name, a blank or unknown extension).
 */
fun validExtensionOrNull(extension: String?): String? =
    extension?.lowercase()?.takeIf { it.isNotBlank() && MimeTypeMap.getSingleton().hasExtension(it) }
