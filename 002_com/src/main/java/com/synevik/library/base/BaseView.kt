package com.synevik.library.base

/**
 * T is covariant, so a view with a narrower presenter type fits where a wider one is expected.
 */
internal interface BaseView<out T : BasePresenter<*>> {

    val presenter: T
}
