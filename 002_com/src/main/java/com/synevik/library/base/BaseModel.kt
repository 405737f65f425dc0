package com.synevik.library.base

/**
 * Marker interface with no members, so implementing it adds no behaviour.
 */
internal interface BaseModel
