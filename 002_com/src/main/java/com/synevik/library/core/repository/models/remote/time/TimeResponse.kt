package com.synevik.library.core.repository.models.remote.time

/**
 * The server time answer, declared in core.repository.models.remote.
 */
typealias TimeResponse = com.synevik.library.core.repository.models.remote.TimeResponse
