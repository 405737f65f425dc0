/*
 * Animation listener that ignores start and repeat and runs onEnd when the animation ends; onEnd
 * must be assigned first, or invoking it throws.
 */
package com.synevik.library.utils.extensions

import android.view.animation.Animation

internal class CollapseAnimationListener : Animation.AnimationListener {
    lateinit var onEnd: () -> Unit

    override fun onAnimationRepeat(animation: Animation) {
        // no-op
    }

    override fun onAnimationEnd(animation: Animation) {
        onEnd.invoke()
    }

    override fun onAnimationStart(animation: Animation) {
        // no-op
    }
}
