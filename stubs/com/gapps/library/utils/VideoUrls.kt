// Stands in for the url helpers of the gapps oEmbed video library, which no Maven registry serves:
// which hostings a link belongs to, the video id in it, and the hosting's oEmbed and player urls.
package com.gapps.library.utils

import java.net.URLEncoder

/** True when the link is a video of a known hosting (YouTube or Vimeo) with a video id in it. */
fun String.isVideoUrl(): Boolean = VideoHosting.of(this)?.videoId(this) != null

internal enum class VideoHosting(
    val title: String,
    private val pattern: Regex,
    private val oembed: String,
    private val player: String,
) {
    YOUTUBE(
        "YouTube",
        Regex("""^(?:https?://)?(?:www\.|m\.)?(?:youtube(?:-nocookie)?\.com/(?:watch\?(?:\S*&)?v=|embed/|v/|shorts/|live/)|youtu\.be/)([\w-]{11})(?:[?&#/]\S*)?$"""),
        "https://www.youtube.com/oembed?format=json&url=",
        "https://www.youtube.com/embed/%s?autoplay=1"
    ),
    VIMEO(
        "Vimeo",
        Regex("""^(?:https?://)?(?:www\.|player\.)?vimeo\.com/(?:[a-z]+/)*([0-9]{6,11})(?:[?#/]\S*)?$"""),
        "https://vimeo.com/api/oembed.json?url=",
        "https://player.vimeo.com/video/%s?autoplay=1"
    );

    fun videoId(url: String): String? = pattern.find(url.trim())?.groupValues?.get(1)

    fun oembedUrl(url: String): String = oembed + URLEncoder.encode(url.trim(), "UTF-8")

    fun playerUrl(videoId: String): String = player.format(videoId)

    companion object {
        fun of(url: String): VideoHosting? = entries.firstOrNull { it.videoId(url) != null }
    }
}
