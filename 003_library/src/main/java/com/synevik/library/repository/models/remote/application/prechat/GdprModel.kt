/*
 * Models GDPR link settings and decides the link's availability based on whether the organization
 * is online.
 */
package com.synevik.library.repository.models.remote.application.prechat

class GdprModel(
    private val isEnabled: Boolean,
    private val isEnabledOffline: Boolean,
    val url: String?
) {
    /**
     * A null or blank url always gives false.
     */
    fun isAvailable(isOrganizationOnline: Boolean): Boolean =
        (isOrganizationOnline && isEnabled || !isOrganizationOnline && isEnabledOffline) && !url.isNullOrBlank()
}
