package com.synevik.library.repository.models

/**
 * Progress of a load; tag names what is loading (for example "chats").
 */
sealed class LoadingState(open val tag: String?) {
    data class Loading(override val tag: String? = null) : LoadingState(tag)
    data class Loaded<T>(val data: T, override val tag: String? = null) : LoadingState(tag)
    data class Error(override val tag: String?, val message: String?) : LoadingState(tag)
}
