package com.synevik.library.utils.views.messages

/**
 * A message part that shows a loading state while its content is uploaded or loaded.
 */
interface ProgressListener {
    fun setLoading(isLoading: Boolean)
}
