package com.synevik.library.base

import android.content.Context
import androidx.lifecycle.ViewModel
import com.synevik.library.repository.Repository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

/**
 * View model whose own scope runs on the main thread (so LiveData values can be set from its
 * coroutines) and is cancelled when the view model is cleared. The older screens pass the
 * application context and the repository.
 */
abstract class BaseViewModel() : ViewModel(), CoroutineScope {

    private var context: Context? = null
    private var repository: Repository? = null

    internal constructor(context: Context, repository: Repository) : this() {
        this.context = context
        this.repository = repository
    }

    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    fun getContext(): Context = context!!

    internal fun getRepository(): Repository = repository!!

    override fun onCleared() {
        super.onCleared()
        cancel()
    }
}
