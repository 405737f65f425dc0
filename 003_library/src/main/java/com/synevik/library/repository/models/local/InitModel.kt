package com.synevik.library.repository.models.local

/**
 * The host app's credentials: its organization (the domain it is served under), application id
 * and secret. Equality compares those three. id, productId and domain are the names the storage and the
 * requests read them under.
 */
data class InitModel(
    var organization: String,
    var appId: Int,
    var secret: String
) {
    val id: Int
        get() = appId

    val domain: String
        get() = organization

    val productId: Int
        get() = appId
}
