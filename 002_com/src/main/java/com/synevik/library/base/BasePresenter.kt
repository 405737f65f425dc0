package com.synevik.library.base

import android.content.Context

/**
 * A presenter bound to a view of type T, whose lifetime is bracketed by create and destroy.
 */
internal interface BasePresenter<T> {

    companion object {

        const val DAYS_ERROR = -1

        const val SOMETHING_WRONG = "Something went wrong"
    }

    var view: T

    fun create(context: Context)

    fun destroy()
}
