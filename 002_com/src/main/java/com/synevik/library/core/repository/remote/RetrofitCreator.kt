/*
 * Builds Retrofit service proxies that all share one lazily created Gson. The registration and
 * device APIs both take their base URL from the organization in the stored registration data. They
 * differ only in the authentication interceptor added to the OkHttp client. The video API gets a
 * caller-supplied base URL and no interceptor. Each call builds a new OkHttpClient and Retrofit
 * instance.
 */
package com.synevik.library.core.repository.remote

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.synevik.library.core.repository.Repository
import com.synevik.library.core.repository.models.remote.messages.MessageFile
import com.synevik.library.core.repository.models.remote.messages.MessageModel
import com.synevik.library.core.repository.models.remote.time.TimeResponse
import com.synevik.library.core.repository.models.socket.Event
import com.synevik.library.core.repository.models.socket.PushMessage
import com.synevik.library.core.repository.remote.deserializers.FileDeserializer
import com.synevik.library.core.repository.remote.deserializers.MessageModelDeserializer
import com.synevik.library.core.repository.remote.deserializers.MetaDeserializer
import com.synevik.library.core.repository.remote.deserializers.SocketMessageModelDeserializer
import com.synevik.library.core.repository.remote.deserializers.TimeDeserializer
import com.synevik.library.core.repository.remote.interceptors.DeviceInterceptor
import com.synevik.library.core.repository.remote.interceptors.RegistrationInterceptor
import com.synevik.library.core.repository.remote.strategies.ExcludeStrategy
import com.synevik.library.models.constants.WebConst.getOrganizationUrl
import com.synevik.library.utils.gson.LowercaseEnumTypeAdapterFactory

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

internal object RetrofitCreator {

    /**
     * Created on first use and reused by every Retrofit built here. Custom deserializers handle
     * events, message models, push messages, files and server time, and enums go through the
     * lowercase adapter factory. The same ExcludeStrategy filters both parsing and writing, and
     * setLenient lets non-strict JSON through.
     */
    val gson: Gson by lazy {
        GsonBuilder()
            .setLenient()
            .registerTypeAdapter(Event::class.java, MetaDeserializer())
            .registerTypeAdapter(MessageModel::class.java, MessageModelDeserializer())
            .registerTypeAdapter(PushMessage::class.java, SocketMessageModelDeserializer())
            .registerTypeAdapter(MessageFile::class.java, FileDeserializer())
            .registerTypeAdapter(TimeResponse::class.java, TimeDeserializer())
            .registerTypeAdapterFactory(LowercaseEnumTypeAdapterFactory())
            .addDeserializationExclusionStrategy(ExcludeStrategy())
            .addSerializationExclusionStrategy(ExcludeStrategy())
            .create()
    }

    fun initRegistrationApi(): Api {
        // registrationData may be null; the null-safe call then hands null to getOrganizationUrl,
        // which alone decides the base URL in that case.
        val registrationData = Repository.getRegistrationData()
        // This interceptor is the only difference from initDeviceApi, which uses
        // DeviceInterceptor.
        val interceptor = RegistrationInterceptor()
        val retrofit = initRetrofit(getOrganizationUrl(registrationData?.organization), interceptor, true)

        return retrofit.create(Api::class.java)
    }

    /**
     * Init Retrofit api
     *
     * @param withLogger - logging flag passed on to initRetrofit
     * @return Retrofit api
     */
    fun initDeviceApi(withLogger: Boolean = true): Api {
        val interceptor = DeviceInterceptor()
        val registrationData = Repository.getRegistrationData()
        val retrofit = initRetrofit(getOrganizationUrl(registrationData?.organization), interceptor, withLogger)

        return retrofit.create(Api::class.java)
    }

    /**
     * Creates video api for vimeo and youtube
     *
     * @param baseUrl - base url (example: vimeo.com)
     * @return video api
     */
    fun initVideoApi(baseUrl: String): VideoApi {
        // No interceptor is passed, so video requests carry neither the registration nor the
        // device interceptor.
        val retrofit = initRetrofit(baseUrl, null, true)
        return retrofit.create(VideoApi::class.java)
    }

    /**
     * Retrofit.Builder.baseUrl throws IllegalArgumentException for an unparsable URL or for one
     * whose path does not end in '/'.
     */
    private fun initRetrofit(baseUrl: String, authenticationInterceptor: Interceptor?, withLogger: Boolean): Retrofit {
        // Built but not attached to the client
        val loggingInterceptor = HttpLoggingInterceptor()
            .apply { level = HttpLoggingInterceptor.Level.BODY }

        val client = OkHttpClient.Builder().apply {
            // A null interceptor is simply skipped, as for the video API.
            authenticationInterceptor?.let {
                addInterceptor(it)
            }
            // Each read may wait 30 s, connecting 60 s and each write up to 120 s.
            readTimeout(30, TimeUnit.SECONDS)
            connectTimeout(60, TimeUnit.SECONDS)
            writeTimeout(120, TimeUnit.SECONDS)
        }

        // createAsync makes Retrofit enqueue each call on OkHttp's dispatcher, so the network work
        // does not run on the subscribing thread.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client.build())
            .build()
    }
}
