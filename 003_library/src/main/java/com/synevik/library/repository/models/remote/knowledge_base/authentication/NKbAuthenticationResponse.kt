/*
 * Holds the session token that Gson reads from the "sessionToken" key of an authentication reply.
 */
package com.synevik.library.repository.models.remote.knowledge_base.authentication

import com.google.gson.annotations.SerializedName

data class NKbAuthenticationResponse(
    @SerializedName("sessionToken")
    val sessionToken: String
)
