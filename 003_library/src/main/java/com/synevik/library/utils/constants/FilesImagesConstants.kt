package com.synevik.library.utils.constants

const val URL_GROUP = """(http[s]?:\/\/[^\\\n\s]+(?:(?:\.png|jpg|jpeg|gif|svg)))[^,;\s]*\)?"""

fun resolveImageUrl(type: Int, imageUrl: String?, originalName: String? = null): String? {
    if (imageUrl.isNullOrBlank()) return null
    val urlRegex = Regex(URL_GROUP)

    // Type codes: 0 thumbnail, 1 preview, 2 original, 3 raw file, 4 inline file
    return when {
        // A full image link is returned unchanged whatever the type. Blank input and unknown types
        // give null.
        urlRegex.matches(imageUrl) -> imageUrl
        type == 0 -> buildThumbnailUrl(imageUrl)
        type == 1 -> buildPreviewUrl(imageUrl)
        type == 2 -> buildOriginalUrl(imageUrl)
        type == 3 -> buildRawFileUrl(imageUrl)
        // A null name leaves the link ending in "/-/inline/yes/".
        type == 4 -> buildInlineFileUrl(imageUrl, originalName ?: "")
        else -> null
    }
}

private fun buildOriginalUrl(url: String): String? {
    if (url.isBlank())
        return null
    val shortUuid = extractUuid(url)
    // Without a UUID the path goes through the proxy prefix. With one, the UUID alone forms the
    // CDN link.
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
 * Returns the first lowercase hex UUID, so "x/123e4567-e89b-12d3-a456-426614174000/y.pdf" gives
 * "123e4567-e89b-12d3-a456-426614174000". Uppercase digits never match, and null input gives null.
 */
fun extractUuid(fileName: String?): String? {
    return fileName?.let { file ->
        val regex = "([0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12})\\S*".toRegex()
        regex.find(file)?.groups?.get(1)?.value
    }
}
