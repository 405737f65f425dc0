/*
 * A bot answer is valid when its reply has an option or a value; a null answer is invalid.
 */
@file:JvmName("MessageOutModelKt")

package com.synevik.library.repository.remote.messages.model

internal fun MessageOutModel.BotAnswer?.isValid(): Boolean = (this?.variables?.reply?.option
    ?: this?.variables?.reply?.value)
    ?.let { true }
    ?: false
