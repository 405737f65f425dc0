/*
 * Immutable socket connection and subscription state, defaulting to a first, unconnected socket.
 */
package com.synevik.library.ui.models.socket

internal data class HcSocketStatus(
    val isConnected: Boolean = false,
    val connectionsCount: Int = 0,
    val isUserEventsSubscribed: Boolean = false,
    val isOrganizationEventsSubscribed: Boolean = false,
    val events: Set<String> = emptySet(),
    val isFirstConnection: Boolean = true
) {
    /**
     * False for zero connections and for two or more.
     */
    fun hasSingleConnection(): Boolean = connectionsCount == 1
}
