package com.synevik.library.utils

/**
 * Turns one model into another. A mapper may return null for an item it cannot map; the list
 * forms leave such items out and keep the order of the rest.
 */
interface Mapper<in From, out To> {

    suspend fun map(from: From): To?

    suspend fun mapList(from: List<From>): List<To> = from.mapNotNull { map(it) }

    suspend fun listMap(from: List<From>): List<To> = mapList(from)

    suspend fun listMapOf(vararg from: From): List<To> = mapList(from.toList())
}
