/*
 * Result hooks for T or an error message; both default to empty.
 */
package com.synevik.library.core

import androidx.annotation.Keep

@Keep
abstract class Callback<T> {
    open fun onSuccess(result: T) {
    }

    open fun onError(message: String) {
    }
}
