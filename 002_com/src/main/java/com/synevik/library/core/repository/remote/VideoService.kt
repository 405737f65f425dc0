/*
 * Fetches a title and thumbnail preview for YouTube and Vimeo links and passes it to the caller's
 * callback. loadVideoPreview picks a provider by matching the url. The matching private method
 * then chains a network-state flowable into a request on a lazily built API, runs it on the io
 * scheduler and delivers results on the Android main thread. Every subscription goes into one
 * shared CompositeDisposable, so destroy is what cancels pending requests. The two mapper
 * functions turn a response into a VideoPreviewModel tagged with its provider.
 */
package com.synevik.library.core.repository.remote

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log

import com.synevik.library.core.Callback
import com.synevik.library.core.repository.models.remote.video.ResponseVimeo
import com.synevik.library.core.repository.models.remote.video.ResponseYoutube
import com.synevik.library.core.repository.models.remote.video.VideoPreviewModel
import com.synevik.library.core.repository.remote.errors.ErrorHandler
import com.synevik.library.utils.NetworkConnectivity
import com.synevik.library.utils.text.extractVideoIdFromUrl

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

object VideoService {

    /**
     * Created on first access, so no YouTube Retrofit instance exists until a YouTube link is
     * loaded.
     */
    private val youtubeService: VideoApi by lazy {
        RetrofitCreator.initVideoApi("https://www.youtube.com")
    }

    private val vimeoService: VideoApi by lazy {
        RetrofitCreator.initVideoApi("http://vimeo.com")
    }

    /**
     * Holds the pending requests of both providers for every caller of this object.
     */
    private val disposables = CompositeDisposable()

    // Only YouTube and Vimeo links get a preview; any other url is ignored
    fun loadVideoPreview(context: Context, url: String, callback: Callback<VideoPreviewModel>) {
        // The YouTube pattern is tried first, so a url matching both patterns goes to YouTube; a
        // url matching neither never invokes the callback.
        when {
            url.matches(Regex("(http(s)?:\\/\\/)?((w){3}.)?(m.)?youtu(be|.be)?(\\.com)?\\/.+")) -> getYoutubeInfo(context, url, callback)
            url.matches(Regex("(?:http[s]?:\\/\\/)(?:w{3}\\.)?(?:player\\.)?vimeo\\.com\\/(?:[a-z]*\\/)*([0-9]{6,11})[?]?.*")) -> getVimeoInfo(context, url, callback)
        }
    }

    @SuppressLint("CheckResult")
    private fun getYoutubeInfo(
        context: Context,
        url: String,
        callback: Callback<VideoPreviewModel>
    ) {
        // flatMap starts a new request for each item the connectivity flowable emits, so one call
        // may reach the callback more than once.
        disposables.add(NetworkConnectivity.getStateFlowable(context)
            .doOnSubscribe {
                Log.d(
                    "SyneVik",
                    VideoService::getYoutubeInfo.name
                )
            }
            .flatMap {
                // The query carries format=json and the caller's url unchanged.
                val request = HashMap<String, String>()
                request["format"] = "json"
                request["url"] = url
                youtubeService.getYoutubeInfo(request)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    callback.onSuccess(
                        getPreviewModelFromYoutube(
                            it,
                            url
                        )
                    )
                },
                ErrorHandler(context) {
                    // A null error message arrives as the text "null".
                    callback.onError(it.message.toString())
                }
            ))
    }

    @SuppressLint("CheckResult")
    private fun getVimeoInfo(
        context: Context,
        url: String,
        callback: Callback<VideoPreviewModel>
    ) {
        disposables.add(NetworkConnectivity.getStateFlowable(context)
            .doOnSubscribe { Log.d("SyneVik", VideoService::getVimeoInfo.name) }
            .flatMap {
                // Only the extracted id is sent, unlike the YouTube path, which sends the whole
                // url; an empty result list makes first() throw, which reaches the ErrorHandler
                // instead of onSuccess.
                vimeoService.getVimeoInfo(extractVideoIdFromUrl(url))
            }
            // Vimeo answers with a list; only the first entry is used
            .map { it.first() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    callback.onSuccess(
                        getPreviewModelFromVimeo(
                            it,
                            url
                        )
                    )
                },
                ErrorHandler(context) {
                    callback.onError(it.message.toString())
                }
            ))
    }

    private fun getPreviewModelFromVimeo(
        responseVimeo: ResponseVimeo?,
        url: String
    ): VideoPreviewModel {
        // A null response yields VideoPreviewModel.error(), so the success callback still receives
        // a model.
        responseVimeo ?: return VideoPreviewModel.error()

        return VideoPreviewModel().apply {
            thumbnailUrl = responseVimeo.thumbnailMedium
            title = responseVimeo.title
            this.url = url
            // The url kept is the caller's link, not one taken from the response.
            type = "Vimeo"
        }
    }

    private fun getPreviewModelFromYoutube(
        responseYoutube: ResponseYoutube?,
        url: String
    ): VideoPreviewModel {
        // Same null handling as the Vimeo mapper.
        responseYoutube ?: return VideoPreviewModel.error()

        return VideoPreviewModel().apply {
            title = responseYoutube.title
            thumbnailUrl = responseYoutube.thumbnailUrl
            this.url = url
            type = "YouTube"
        }
    }

    fun destroy() {
        // clear disposes every stored request but leaves the container usable, so loadVideoPreview
        // still works after destroy.
        disposables.clear()
    }
}
