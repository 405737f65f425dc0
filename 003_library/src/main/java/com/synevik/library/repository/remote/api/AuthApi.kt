package com.synevik.library.repository.remote.api

import com.synevik.library.repository.models.remote.auth.NAuthResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/**
 * Customer tokens. The caller passes the Authorization header: the product credentials for auth,
 * the current access token for a refresh. Null fields are left out of the form.
 */
@JvmSuppressWildcards
interface AuthApi {

    @FormUrlEncoded
    @POST("new-api/customer/auth")
    suspend fun auth(
        @Field("host") hostUrl: String?,
        @Field("uuid") uuid: String?,
        @Field("customer") customerId: Int?,
        @Field("device") deviceId: Int,
        @HeaderMap headers: Map<String, String>
    ): NAuthResponse

    /**
     * Not suspending: the authenticator runs it on OkHttp's thread with execute().
     */
    @FormUrlEncoded
    @POST("new-api/customer/auth/refresh")
    fun refreshAuthAsync(
        @Field("refresh_token") refreshToken: String,
        @HeaderMap headers: Map<String, String>
    ): Call<NAuthResponse>
}
