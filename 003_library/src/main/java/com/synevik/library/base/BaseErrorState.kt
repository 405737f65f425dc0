package com.synevik.library.base

/**
 * A view state that carries the failure that produced it.
 */
interface BaseErrorState {
    val exception: Throwable?
}
