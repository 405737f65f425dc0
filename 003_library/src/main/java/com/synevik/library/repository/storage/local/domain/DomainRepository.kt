package com.synevik.library.repository.storage.local.domain

interface DomainRepository {

    /**
     * Null until a domain is saved.
     */
    fun get(): String?

    fun saveDomain(domain: String?)
}
