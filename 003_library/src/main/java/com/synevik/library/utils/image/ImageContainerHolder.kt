package com.synevik.library.utils.image

/**
 * A view or holder that shows images it loads itself; stopImageLoading cancels the loads still
 * running (the default does nothing, for holders with nothing to cancel).
 */
interface ImageContainerHolder {
    fun stopImageLoading() {}
}
