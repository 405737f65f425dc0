/*
 * Shrinks a view's height from startHeight to zero, then hides it with GONE on the last frame; set
 * view and startHeight before starting.
 */
package com.synevik.library.utils.extensions

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

internal class CollapseAnimation : Animation() {

    lateinit var view: View

    var startHeight = 0

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        if (interpolatedTime == 1f) {
            view.visibility = View.GONE
        } else {
            // startHeight 200 at time 0.25 gives 150.
            view.layoutParams.height = startHeight - (startHeight * interpolatedTime).toInt()
            view.requestLayout()
        }
    }

    override fun willChangeBounds(): Boolean {
        return true
    }
}
