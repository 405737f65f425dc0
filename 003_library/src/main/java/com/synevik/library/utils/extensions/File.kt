package com.synevik.library.utils.extensions

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.net.toFile
import com.synevik.library.utils.uri.SUri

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

/**
 * The MIME type the system knows for this file name's extension, or null.
 */
fun String.mimeTypeOf(): String? =
    MimeTypeMap.getSingleton().getMimeTypeFromExtension(substringAfterLast('.', "").lowercase())

/**
 * An SUri for a local file or content uri; null for any other address, such as a web one.
 */
fun String.toSUri(context: Context): SUri? {
    val uri = Uri.parse(this)
    return when (uri.scheme) {
        ContentResolver.SCHEME_CONTENT -> SUri(context, uri)
        ContentResolver.SCHEME_FILE -> uri.toFile().let { file ->
            val mimeType = file.name.mimeTypeOf() ?: "file/*"
            SUri(
                uri,
                file.name,
                file.length(),
                mimeType,
                validExtensionOrNull(file.extension),
                mimeType.substringBefore("/")
            )
        }
        else -> null
    }
}
