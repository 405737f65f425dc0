package com.synevik.library.utils.extensions

fun String.resolveMimeType(): String {
    val imageRegex = Regex("(?:\\!\\[[\\w ]*\\][\\(]?)?((?:http[s]?:\\/\\/)?[\\S]+\\.(?:png|jpg|jpeg|gif|svg))[\\)]?[\\S]*")
    return lowercase()
        .let { if (imageRegex.find(it) != null) "image/*" else "file/*" }
}
