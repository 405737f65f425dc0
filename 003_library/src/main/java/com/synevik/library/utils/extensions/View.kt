package com.synevik.library.utils.extensions

import android.view.MotionEvent
import android.view.View

// Members of 002's View.kt that 003's callers use.

fun View.animateVisible(duration: Long = 100) {
    if (visibility == View.VISIBLE) return
    // Alpha is reset so the fade starts from transparent, including after a fade-out left it at 0.
    alpha = 0f
    visibility = View.VISIBLE
    animate()
        .setDuration(duration)
        .alpha(1f)
}

fun View?.attachWithKeyboardHideEvent(viewForFocus: View? = null) {
    this ?: return
    setOnTouchListener(object : View.OnTouchListener {

        private var touchTime = 0L

        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchTime = System.currentTimeMillis()
                    // Consuming the down is what delivers the later move and up events to this
                    // listener.
                    return true
                }
                MotionEvent.ACTION_UP -> {
                    // An up within 400 ms of the down counts as a tap and hides the keyboard.
                    if (touchTime + 400 > System.currentTimeMillis()) {
                        hide(view)
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    // Dragging below the view's bottom edge also hides the keyboard.
                    if (event.y > bottom)
                        hide(view)
                }
            }
            return false
        }

        private fun hide(view: View) {
            view.context.hideKeyboard()
            (viewForFocus ?: view).apply {
                // The focus target is made focusable first so requestFocus can pull focus off the
                // edited field.
                isFocusable = true
                isClickable = true
                isFocusableInTouchMode = true
                requestFocus()
            }
        }
    })
}
