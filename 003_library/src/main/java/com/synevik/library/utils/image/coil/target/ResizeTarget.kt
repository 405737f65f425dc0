package com.synevik.library.utils.image.coil.target

import android.graphics.drawable.Drawable
import android.widget.ImageView
import coil.target.ImageViewTarget

/**
 * Shows the loaded image and gives the view the height that keeps the image's aspect ratio at the
 * view's width.
 */
internal class ResizeTarget(view: ImageView) : ImageViewTarget(view) {

    override fun onSuccess(result: Drawable) {
        val width = view.width
        if (width > 0 && result.intrinsicWidth > 0 && result.intrinsicHeight > 0) {
            view.layoutParams = view.layoutParams.apply {
                height = width * result.intrinsicHeight / result.intrinsicWidth
            }
        }
        super.onSuccess(result)
    }
}
