/*
 * A Coil target that rescales loaded or error drawables to size pixels wide, keeping aspect ratio,
 * before calling callback; a null error drawable calls nothing.
 */
package com.synevik.library.utils.extensions

import android.content.Context
import android.graphics.drawable.Drawable

import coil.target.Target

internal class LoadImageToDrawableTarget : Target {
    internal var size = 0
    /**
     * Set callback and context before the request finishes.
     */
    internal lateinit var callback: (Drawable) -> Unit
    internal lateinit var context: Context

    override fun onSuccess(result: Drawable) {
        callback.invoke(context.createResizedDrawable(result, size))
    }

    override fun onError(error: Drawable?) {
        error ?: return
        callback.invoke(context.createResizedDrawable(error, size))
    }
}
