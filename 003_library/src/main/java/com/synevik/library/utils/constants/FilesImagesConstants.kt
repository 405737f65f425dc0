/*
 * Turns stored image or file names into download links chosen by a numeric type code. There are
 * two families: resolveImageUrl with its private builders, and getFileUrlByType with the getter
 * functions and format templates. Both look for a UUID in the name. If one is found, the link is
 * built from the UUID alone; otherwise the whole name is appended to a proxied legacy base. The
 * two families number their types differently, so the same code means a different size in each.
 */
package com.synevik.library.utils.constants

import java.util.regex.Pattern

/**
 * Matches an http or https address that ends in an image extension, optionally followed by query
 * text and a closing parenthesis. A complete image address with a query string therefore passes
 * through resolveImageUrl unchanged.
 */
const val URL_GROUP = """(http[s]?:\/\/[^\\\n\s]+(?:\.(?:png|jpg|jpeg|gif|svg)))[^,;\s]*\)?"""

fun resolveImageUrl(type: Int, imageUrl: String?, originalName: String? = null): String? {
    if (imageUrl.isNullOrBlank()) return null
    val urlRegex = Regex(URL_GROUP)

    // Type codes: 0 thumbnail, 1 preview, 2 original, 3 raw file, 4 inline file
    return when {
        // Only a full-string match counts, so an http link to a non-image file falls through to
        // the builders and is appended to their base like a bare name.
        urlRegex.matches(imageUrl) -> imageUrl
        type == 0 -> buildThumbnailUrl(imageUrl)
        type == 1 -> buildPreviewUrl(imageUrl)
        type == 2 -> buildOriginalUrl(imageUrl)
        type == 3 -> buildRawFileUrl(imageUrl)
        // When a UUID is found, a null originalName leaves the link ending in the inline path
        // segment with no file name after it.
        type == 4 -> buildInlineFileUrl(imageUrl, originalName ?: "")
        else -> null
    }
}

private fun buildOriginalUrl(url: String): String? {
    if (url.isBlank())
        return null
    val shortUuid = extractUuid(url)
    return if (shortUuid == null) {
        "https://ucr.media.example/https://res.cloudinary.com/sample-account/$url"
    } else {
        "https://ucarecdn.com/$shortUuid/"
    }
}

private fun buildPreviewUrl(url: String): String? {
    if (url.isBlank())
        return null
    return when(val shortUuid = extractUuid(url)) {
        null -> "https://ucr.media.example/https://res.cloudinary.com/sample-account/$url"
        else -> "https://ucarecdn.com/$shortUuid/-/resize/x390/"
    }
}

private fun buildThumbnailUrl(url: String): String? {
    if (url.isBlank()) {
        return null
    }
    if (URL_GROUP.toRegex().matches(url)) {
        return url
    }
    val shortUuid = extractUuid(url)
    return if (shortUuid == null) {
        "https://ucr.media.example/-/scale_crop/144x144/center/https://res.cloudinary.com/sample-account/$url"
    } else {
        "https://ucarecdn.com/$shortUuid/-/scale_crop/144x144/center/"
    }
}

private fun buildRawFileUrl(url: String): String? {
    if (url.isBlank()) {
        return null
    }
    val shortUuid = extractUuid(url)
    return if (shortUuid == null) {
        "https://ucr.media.example/https://res.cloudinary.com/sample-account/raw/upload/$url"
    } else {
        "https://ucarecdn.com/$shortUuid/"
    }
}

private fun buildInlineFileUrl(url: String, originalName: String): String? {
    if (url.isBlank()) {
        return null
    }
    val shortUuid = extractUuid(url)
    return if (shortUuid == null) {
        "https://ucr.media.example/https://res.cloudinary.com/sample-account/raw/upload/$url"
    } else {
        "https://ucarecdn.com/$shortUuid/-/inline/yes/$originalName"
    }
}

/**
 * Finds the first lowercase hex UUID anywhere in the text. For example,
 * dir/0a1b2c3d-0000-1111-2222-333344445555.jpg gives the UUID part alone. Uppercase hex or a null
 * input gives null.
 */
fun extractUuid(fileName: String?): String? {
    return fileName?.let { file ->
        val regex = "([0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12})\\S*".toRegex()
        regex.find(file)?.groups?.get(1)?.value
    }
}

// Avatar, thumbnail, full-size and raw-file links by type code (0 avatar .. 3 file), as the 002
// version of this file builds them.
const val NONE = -1
/**
 * Values for getFileUrlByType; NONE or any other code makes it return null.
 */
const val IMAGE_TYPE_AVATAR = 0
const val IMAGE_TYPE_THUMBNAIL = 1
const val IMAGE_TYPE_FULL = 2
const val IMAGE_TYPE_FILE = 3

private const val STORAGE_IMAGE_URL_STRING_OLD = "https://media-proxy.example/https://res.cloudinary.com/sample-org/%s"
private const val STORAGE_IMAGE_URL_STRING_NEW = "https://ucarecdn.com/%s/"

/**
 * The UUID forms of the image and raw templates are identical, so with a UUID, types 2 and 3 give
 * the same link. Only the legacy forms differ, by the raw upload segment.
 */
private const val STORAGE_RAW_LINK_STRING_OLD = "https://media-proxy.example/https://res.cloudinary.com/sample-org/raw/upload/%s"
private const val STORAGE_RAW_LINK_STRING_NEW = "https://ucarecdn.com/%s/"

private const val THUMBNAIL_IMAGE_URL_STRING_OLD = "https://media-proxy.example/https://res.cloudinary.com/sample-org/%s"
private const val THUMBNAIL_IMAGE_URL_STRING_NEW = "https://ucarecdn.com/%s/-/resize/x390/"

private const val AVATAR_IMAGE_URL_STRING_OLD = "https://media-proxy.example/-/scale_crop/80x80/center/https://res.cloudinary.com/sample-org/%s"
private const val AVATAR_IMAGE_URL_STRING_NEW = "https://ucarecdn.com/%s/-/scale_crop/80x80/center/"

const val SMALL_AVATAR_TEXT_SIZE = 29f
const val DEFAULT_AVATAR_TEXT_SIZE = 33f

internal fun getFileUrlByType(
  type: Int,
  imageUrl: String?
): String? {
  // Unlike resolveImageUrl, this does not reject a blank string; it reaches the templates.
  if (imageUrl == null) return null
  return when (type) {
    IMAGE_TYPE_AVATAR -> getAvatarUrl(imageUrl)
    IMAGE_TYPE_THUMBNAIL -> getThumbnailUrl(imageUrl)
    IMAGE_TYPE_FULL -> getImageUrl(imageUrl)
    IMAGE_TYPE_FILE -> getFileUrl(imageUrl)
    else -> null
  }
}

fun getImageUrl(attachmentUrlString: String): String {
  val uuid = isUuid(attachmentUrlString)
  return if (uuid != null)
    STORAGE_IMAGE_URL_STRING_NEW.format(uuid)
  else
    STORAGE_IMAGE_URL_STRING_OLD.format(attachmentUrlString)
}

fun getThumbnailUrl(attachmentUrlString: String): String {
  val uuid = isUuid(attachmentUrlString)
  return if (uuid != null)
    THUMBNAIL_IMAGE_URL_STRING_NEW.format(uuid)
  else
    THUMBNAIL_IMAGE_URL_STRING_OLD.format(attachmentUrlString)
}

fun getAvatarUrl(attachmentUrlString: String): String {
  val uuid = isUuid(attachmentUrlString)
  return if (uuid != null)
    AVATAR_IMAGE_URL_STRING_NEW.format(uuid)
  else
    AVATAR_IMAGE_URL_STRING_OLD.format(attachmentUrlString)
}

fun getFileUrl(attachmentUrlString: String): String {
  val uuid = isUuid(attachmentUrlString)
  return if (uuid != null)
    STORAGE_RAW_LINK_STRING_NEW.format(uuid)
  else
    STORAGE_RAW_LINK_STRING_OLD.format(attachmentUrlString)
}

/**
 * Unlike extractUuid, this requires the whole part before the first dot to be a UUID.
 * 0a1b2c3d-0000-1111-2222-333344445555.png yields the UUID, but
 * dir/0a1b2c3d-0000-1111-2222-333344445555.png yields null and falls back to the legacy template.
 */
private fun isUuid(name: String): String? {
  val uuidPattern =
    Pattern.compile("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}$")
  val end = if (name.contains(".")) name.indexOf(".") else name.length
  val fixedName = name.substring(0, end)

  return if (uuidPattern.matcher(fixedName).matches())
    fixedName
  else null
}
