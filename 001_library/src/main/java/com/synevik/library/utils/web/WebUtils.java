/*
 * Loads preview metadata for a YouTube or Vimeo link and hands it to a listener. The public entry
 * point picks the service by matching the text against two patterns, builds a request Observable,
 * runs it on the IO scheduler and delivers results on the Android main thread. YouTube replies
 * arrive as parsed JSON, while Vimeo replies arrive as raw XML that is parsed here into Videos
 * before the listener is called.
 */
package com.synevik.library.utils.web;

import android.content.Context;

import com.synevik.library.core.Logger;
import com.synevik.library.model.vimeo.Videos;
import com.synevik.library.core.repository.models.remote.video.ResponseYoutube;
import com.synevik.library.utils.text.STextUtils;
import com.stanfy.gsonxml.GsonXml;
import com.stanfy.gsonxml.GsonXmlBuilder;
import com.stanfy.gsonxml.XmlParserCreator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.xmlpull.v1.XmlPullParserFactory;

public class WebUtils {

    public static void makeVideoServiceLoadPreviewRequest(Context context, String text, @NonNull VideoServiceLoadPreviewListener callback) {
        // matches() needs the whole text to fit the pattern, so text matching neither pattern
        // starts no request and calls no listener method.
        if (text.matches(STextUtils.YOUTUBE_PATTERN)) {
            makeYoutubeRequest(context, text, callback);
        } else if (text.matches(STextUtils.VIMEO_PATTERN)) {
            makeVimeoRequest(context, text, callback);
        }
    }

    private static void makeVimeoRequest(Context context, String text, VideoServiceLoadPreviewListener callback) {
        vimeoRequest(text)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody responseVimeo) {

                        // The factory's checked exception is rethrown as a RuntimeException.
                        XmlParserCreator parserCreator = () -> {
                            try {
                                return XmlPullParserFactory.newInstance().newPullParser();
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                        };
                        GsonXml gsonXml = new GsonXmlBuilder().setXmlParserCreator(parserCreator).create();
                        String xml = null;
                        try {
                            // string() reads the whole body into memory at once.
                            xml = responseVimeo.string();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A body that cannot be read is reported as the request's error.
                            callback.onErrorVimeo();
                            return;
                        }

                        // GsonXml maps the XML onto Videos, which is passed on with the original
                        // context and text.
                        Videos response = gsonXml.fromXml(xml, Videos.class);
                        callback.onGotVimeoData(response, context, text);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onErrorVimeo();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private static void makeYoutubeRequest(Context context, String text, VideoServiceLoadPreviewListener callback) {
        youtubeRequest(text)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<ResponseYoutube>() {
                    @Override
                    public void onNext(ResponseYoutube responseYoutube) {
                        callback.onGotYoutubeData(responseYoutube, context, text);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onErrorYoutube();
                    }

                    @Override
                    public void onComplete() {
                        callback.onComplete();
                    }
                });
    }

    public static Observable<ResponseYoutube> youtubeRequest(String link) {
        HashMap<String, String> body = new HashMap<>();
        body.put("format", "json");
        body.put("url", link);

        // A fresh generator per request, so its client builder carries only this call's
        // interceptor.
        ServiceGenerator serviceGenerator = new ServiceGenerator();
        WebService youtubeService = serviceGenerator.createService(WebService.class, "https://www.youtube.com");
        return youtubeService.getYoutubeInfo(body);
    }

    public static Observable<ResponseBody> vimeoRequest(String link) {
        String id = STextUtils.extractVideoIdFromUrl(link);
        Logger.reportDebug("ID", id);

        ServiceGenerator serviceGenerator = new ServiceGenerator();
        WebService youtubeService = serviceGenerator.createService(WebService.class, "https://vimeo.com");

        return youtubeService.getVimeoInfo(id);
    }

    /**
     * Callbacks run on the main thread. A YouTube success gives onGotYoutubeData followed by
     * onComplete, while a Vimeo success gives onGotVimeoData alone.
     */
    public interface VideoServiceLoadPreviewListener {
        void onGotYoutubeData(ResponseYoutube youtubeData, Context context, String text);
        void onErrorYoutube();
        void onGotVimeoData(Videos vimeoData, Context context, String text);
        void onErrorVimeo();
        void onComplete();
    }
}
