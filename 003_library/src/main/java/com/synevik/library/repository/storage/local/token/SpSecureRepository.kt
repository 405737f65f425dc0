/*
 * Stores the init model, the access and refresh tokens and the knowledge base session token as
 * strings in SharedPreferences, with the model and the tokens serialized by Gson. Each token
 * record carries the domain it was saved for, and remove() compares that domain to decide what to
 * delete.
 */
package com.synevik.library.repository.storage.local.token

import android.content.SharedPreferences
import com.google.gson.Gson
import com.synevik.library.repository.models.local.InitModel

internal class SpSecureRepository(
    private val sp: SharedPreferences,
    private val gson: Gson,
) : SecureRepository {

    override fun getInitModel(): InitModel? =
        sp.getString(KEY_INIT_MODEL, null)?.let { gson.fromJson(it, InitModel::class.java) }

    override fun saveInitModel(initModel: InitModel) {
        sp.edit().putString(KEY_INIT_MODEL, gson.toJson(initModel)).apply()
    }

    override fun getAccessToken(): Token? = readToken(KEY_ACCESS_TOKEN)

    override fun saveAccessToken(domain: String, token: Token) = writeToken(KEY_ACCESS_TOKEN, domain, token)

    override fun getRefreshToken(): Token? = readToken(KEY_REFRESH_TOKEN)

    override fun saveRefreshToken(domain: String, token: Token) = writeToken(KEY_REFRESH_TOKEN, domain, token)

    override fun getSessionToken(): String? = sp.getString(KEY_SESSION_TOKEN, null)

    override fun saveSessionToken(token: String) {
        sp.edit().putString(KEY_SESSION_TOKEN, token).apply()
    }

    /**
     * Only tokens whose stored domain matches are removed, and both removals go through one editor
     * and one apply(); the init model and session token stay.
     */
    override fun remove(domain: String?) {
        domain ?: return
        val editor = sp.edit()
        listOf(KEY_ACCESS_TOKEN, KEY_REFRESH_TOKEN)
            .filter { readToken(it)?.domain == domain }
            .forEach { editor.remove(it) }
        editor.apply()
    }

    private fun readToken(key: String): Token? =
        sp.getString(key, null)?.let { gson.fromJson(it, Token::class.java) }

    /**
     * The token is stored under the domain it was saved for.
     */
    private fun writeToken(key: String, domain: String, token: Token) {
        // copy replaces the token's own domain with the argument, so saveAccessToken("a", token
        // with domain "b") stores domain "a", and remove("a") deletes it.
        sp.edit().putString(key, gson.toJson(token.copy(domain = domain))).apply()
    }

    companion object {
        private const val KEY_INIT_MODEL = "init_model"
        private const val KEY_ACCESS_TOKEN = "access_token"
        private const val KEY_REFRESH_TOKEN = "refresh_token"
        private const val KEY_SESSION_TOKEN = "kb_session_token"
    }
}
