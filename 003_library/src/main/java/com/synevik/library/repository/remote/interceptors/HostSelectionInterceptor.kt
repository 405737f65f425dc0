/*
 * Rewrites every request to target the customer's stored domain, then adds fixed SDK, user-agent
 * and connection headers before passing it on. A missing domain, or a URL that fails to parse,
 * throws IOException, which OkHttp reports as a failed call.
 */
package com.synevik.library.repository.remote.interceptors

import com.synevik.library.repository.storage.local.domain.DomainRepository
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

internal class HostSelectionInterceptor(
    private val domainRepository: DomainRepository
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val staging = domainRepository.get() ?: throw IOException("wrong domain: null")

        // The URL holds a "_dps_" placeholder for the customer's domain
        val newUrl = original.url.toString().replace("_dps_", staging)

        // addHeader appends, so any header already present keeps its old value alongside the new
        // one.
        return chain.proceed(
            original.newBuilder()
                .addHeader("SDK-Version", "3.4.0")
                .addHeader("User-Agent", "SDK android")
                .addHeader("Connection", "close")
                .url(newUrl.toHttpUrlOrNull() ?: throw IOException("wrong domain: $newUrl"))
                .build()
        )
    }
}
