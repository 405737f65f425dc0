/*
 * Builds Retrofit service proxies that parse JSON leniently with Gson, return RxJava 2 observables
 * and log full request and response bodies. Each createService call builds a Retrofit for the
 * given base URL from the shared OkHttp builder, stores it in a field and creates the service from
 * it.
 */
package com.synevik.library.utils.web;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {
    /**
     * Timeouts are 30 s to connect and read and 10 min to write. The builder is a field, so
     * interceptors added by one call remain for later calls on the same instance.
     */
    private OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.MINUTES)
            .readTimeout(30, TimeUnit.SECONDS);
    private final Gson gson;
    private Retrofit retrofit;

    public ServiceGenerator() {
        gson = new GsonBuilder()
                .setLenient()
                .create();
    }

    private Retrofit.Builder changeApiBaseUrl(String newApiBaseUrl) {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(newApiBaseUrl);
    }

    public <S> S createService(Class<S> serviceClass, String url, String token) {
        // With an empty or null token nothing is rebuilt, and the service comes from the Retrofit
        // stored by an earlier call on this instance.
        if (!TextUtils.isEmpty(token)) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpClient.addInterceptor(loggingInterceptor);

            Retrofit.Builder builder = changeApiBaseUrl(url);
            builder.client(
                    httpClient.build())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            retrofit = builder.build();
        }

        return retrofit.create(serviceClass);
    }

    public <S> S createService(Class<S> serviceClass, String url) {
        Retrofit.Builder builder = changeApiBaseUrl(url);
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpClient.addInterceptor(loggingInterceptor);
        builder.client(httpClient.build()).addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofit = builder.build();

        return retrofit.create(serviceClass);
    }
}
