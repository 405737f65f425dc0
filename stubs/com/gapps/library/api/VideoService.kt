// Stands in for VideoService of the gapps oEmbed video library, which no Maven registry serves:
// loads a video link's title, thumbnail and size from its hosting's oEmbed endpoint.
package com.gapps.library.api

import android.content.Context
import android.os.Handler
import android.util.Log
import com.gapps.library.api.models.video.VideoPreviewModel
import com.gapps.library.utils.VideoHosting
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

class VideoService private constructor(
    context: Context,
    private val client: OkHttpClient,
    enableCache: Boolean,
    private val enableLog: Boolean,
) {
    private val mainHandler = Handler(context.mainLooper)
    private val cache: MutableMap<String, VideoPreviewModel>? = if (enableCache) ConcurrentHashMap() else null

    /**
     * Answers on the main thread with the preview of [url]; a link of no known hosting, a failed
     * request or an unreadable answer give VideoPreviewModel.error.
     */
    fun loadVideoPreview(url: String, result: (VideoPreviewModel) -> Unit) {
        // Only YouTube and Vimeo links are recognised in this stub, so a link to any other hosting
        // gets an error model here, while the library also handles a number of other video
        // hostings.
        val hosting = VideoHosting.of(url)
        val videoId = hosting?.videoId(url)
        if (hosting == null || videoId == null) return result(VideoPreviewModel.error("Not a video link: $url"))
        cache?.get(url)?.let { return result(it) }
        if (enableLog) Log.d(TAG, "oEmbed request for $url")
        val request = Request.Builder().url(hosting.oembedUrl(url)).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = post(result, VideoPreviewModel.error(e.message))

            override fun onResponse(call: Call, response: Response) {
                val model = response.use {
                    val body = it.body?.string()
                    if (!it.isSuccessful || body == null) {
                        VideoPreviewModel.error("HTTP ${it.code}")
                    } else try {
                        val json = JSONObject(body)
                        VideoPreviewModel().apply {
                            this.url = url
                            this.videoId = videoId
                            videoHosting = hosting.title
                            videoTitle = json.optString("title").takeIf { t -> t.isNotEmpty() }
                            thumbnailUrl = json.optString("thumbnail_url").takeIf { t -> t.isNotEmpty() }
                            width = json.optInt("width")
                            height = json.optInt("height")
                            linkToPlay = hosting.playerUrl(videoId)
                        }.also { m -> cache?.put(url, m) }
                    } catch (e: Exception) {
                        VideoPreviewModel.error(e.message)
                    }
                }
                post(result, model)
            }
        })
    }

    private fun post(result: (VideoPreviewModel) -> Unit, model: VideoPreviewModel) {
        if (enableLog && model.errorMessage != null) Log.d(TAG, "oEmbed error: ${model.errorMessage}")
        mainHandler.post { result(model) }
    }

    class Builder {
        private var context: Context? = null
        private var client: OkHttpClient? = null
        private var enableCache = false
        private var enableLog = false

        fun with(context: Context) = apply { this.context = context.applicationContext ?: context }
        fun httpClient(client: OkHttpClient) = apply { this.client = client }
        fun enableCache(enable: Boolean) = apply { enableCache = enable }
        fun enableLog(enable: Boolean) = apply { enableLog = enable }

        fun build(): VideoService = VideoService(
            checkNotNull(context) { "VideoService.Builder needs a context" },
            client ?: OkHttpClient(),
            enableCache,
            enableLog
        )
    }

    private companion object {
        const val TAG = "VideoService"
    }
}
