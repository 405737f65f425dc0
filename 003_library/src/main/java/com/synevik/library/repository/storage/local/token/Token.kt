package com.synevik.library.repository.storage.local.token

/**
 * A token issued for one domain. lifetime is in seconds, counted from createdAt (epoch millis).
 * toString() gives the Authorization header value.
 */
data class Token(
    val domain: String,
    val value: String,
    val lifetime: Int,
    val createdAt: Long = System.currentTimeMillis()
) {
    fun isExpired(): Boolean = System.currentTimeMillis() >= createdAt + lifetime * 1000L

    override fun toString(): String = "Bearer $value"
}
