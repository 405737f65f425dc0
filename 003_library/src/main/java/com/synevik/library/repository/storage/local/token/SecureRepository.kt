package com.synevik.library.repository.storage.local.token

import com.synevik.library.repository.models.local.InitModel

interface SecureRepository {

    fun getInitModel(): InitModel?

    fun saveInitModel(initModel: InitModel)

    /**
     * The access token used as the Authorization header.
     */
    fun getToken(): Token? = getAccessToken()

    fun getAccessToken(): Token?

    fun saveAccessToken(domain: String, token: Token)

    fun setAccessToken(domain: String, token: Token) = saveAccessToken(domain, token)

    fun getRefreshToken(): Token?

    fun saveRefreshToken(domain: String, token: Token)

    fun setRefreshToken(domain: String, token: Token) = saveRefreshToken(domain, token)

    /**
     * The knowledge base session token saved by saveSessionToken.
     */
    fun getSessionToken(): String?

    fun saveSessionToken(token: String)

    /**
     * Removes the tokens issued for domain; null removes nothing.
     */
    fun remove(domain: String?)
}
