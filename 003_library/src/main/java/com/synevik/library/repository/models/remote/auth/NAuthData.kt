/*
 * Auth token fields mapped from snake_case JSON keys; tokenType is private and unreadable outside
 * the class.
 */
package com.synevik.library.repository.models.remote.auth

import com.google.gson.annotations.SerializedName

data class NAuthData(
    @SerializedName("token_type") private val tokenType: String,
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("refresh_token") val refreshToken: String,
    @SerializedName("expires_in") val expiresIn: Int
)
