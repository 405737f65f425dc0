/*
 * Keeps the current domain as one string in SharedPreferences; saving null removes the key, so
 * get() returns null again.
 */
package com.synevik.library.repository.storage.local.domain

import android.content.SharedPreferences

internal class SpDomainRepository(private val sp: SharedPreferences) : DomainRepository {

    override fun get(): String? = sp.getString(KEY_DOMAIN, null)

    override fun saveDomain(domain: String?) {
        sp.edit().putString(KEY_DOMAIN, domain).apply()
    }

    companion object {
        private const val KEY_DOMAIN = "domain"
    }
}
