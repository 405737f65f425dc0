/*
 * Retrofit endpoints for video metadata: an oEmbed GET with a map-built query, parsed to
 * ResponseYoutube, and a GET returning a video's raw XML by id.
 */
package com.synevik.library.utils.web;

import com.synevik.library.core.repository.models.remote.video.ResponseYoutube;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface WebService {
    @GET("/oembed")
    Observable<ResponseYoutube> getYoutubeInfo(@QueryMap Map<String, String> request);

    @GET("/api/v2/video/{id}.xml")
    Observable<ResponseBody> getVimeoInfo(@Path("id")String id);
}
