package com.synevik.library.base

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

/**
 * View models launch their work in themselves: the scope is viewModelScope, cancelled in onCleared.
 */
abstract class BaseViewModel() : ViewModel(), CoroutineScope {
    override val coroutineContext: CoroutineContext get() = viewModelScope.coroutineContext

    private var context: Context? = null

    /** The older screens that read the application context pass it here. */
    internal constructor(context: Context) : this() {
        this.context = context
    }

    fun getContext(): Context = context!!
}
