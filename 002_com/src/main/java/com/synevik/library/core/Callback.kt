package com.synevik.library.core

/**
 * Both methods are no-ops by default, so callers override only the outcome they need.
 */
abstract class Callback<T> {

    open fun onSuccess(result: T) {}

    open fun onError(message: String) {}
}
