package com.synevik.library.base

/**
 * A view state that carries the error it reports.
 */
interface BaseErrorState {
    val exception: Throwable?
}
