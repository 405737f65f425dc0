/*
 * Retrofit endpoints for fetching YouTube oEmbed and Vimeo video metadata.
 */
package com.synevik.library.core.repository.remote

import com.synevik.library.core.repository.models.remote.video.ResponseVimeo
import com.synevik.library.core.repository.models.remote.video.ResponseYoutube

import io.reactivex.Flowable

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

internal interface VideoApi {

    /**
     * The leading slash makes the path absolute, so only the host of the base URL is kept.
     */
    @GET("/oembed")
    fun getYoutubeInfo(@QueryMap params: Map<String, String>): Flowable<ResponseYoutube>

    @GET("/api/v2/video/{id}.json")
    fun getVimeoInfo(@Path("id") id: String): Flowable<List<ResponseVimeo>>

}
