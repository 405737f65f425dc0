package com.synevik.library.base

import com.synevik.library.core.options.HCOptions

/**
 * Presenter of the SDK's MVP screens: create binds the view and the options it starts with,
 * destroy releases what create set up.
 */
interface BaseHCPresenter<V> {

    var view: V

    fun create(view: V, options: HCOptions)

    fun destroy()
}
