package com.synevik.library.utils.constants

/**
 * Server ids start at 1; null, 0 and the "none" marker -1 are not valid ids.
 */
fun isValidId(id: Int?): Boolean = id != null && id > 0

@get:JvmName("isValidIdProperty")
val Int?.isValidId: Boolean
    get() = isValidId(this)

@JvmName("isValidIdOf")
fun Int?.isValidId(): Boolean = isValidId(this)

fun Int?.isValid(): Boolean = isValidId(this)

fun Int?.isValidChatId(): Boolean = isValidId(this)

fun isValidDeviceId(id: Int?): Boolean = isValidId(id)

/**
 * A negative id other than the "none" marker -1 is one the app gave a message before the server did.
 */
fun isTemporaryId(id: Int?): Boolean = id != null && id < -1
