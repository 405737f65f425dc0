/*
 * Adds extensions that switch view visibility either directly or with a short alpha fade, tint
 * images and drawables with colour filters, and attach touch and scroll listeners. The plain
 * setters write visibility only when it changes. The fade-out helpers animate alpha to 0 and set
 * GONE or INVISIBLE in the end action, which leaves alpha at 0, so animateVisible resets alpha
 * before fading in. The keyboard helper hides the keyboard on a quick tap or on a drag below the
 * view, and then moves focus to a target view.
 */
package com.synevik.library.utils.extensions

import android.content.Context
import android.graphics.LightingColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.utils.image.ColorFilterGenerator

fun View.gone() {
    if (visibility != View.GONE) visibility = View.GONE
}

fun View.animateGone(duration: Long = 100) {
    if (visibility == View.GONE) return
    animate()
        .setDuration(duration)
        .alpha(0f)
        .withEndAction {
            visibility = View.GONE
        }
}

fun View.visible() {
    if (visibility != View.VISIBLE) visibility = View.VISIBLE
}

fun View.isVisible(): Boolean {
    return visibility == View.VISIBLE
}

fun View.animateVisible(duration: Long = 100) {
    if (visibility == View.VISIBLE) return
    alpha = 0f
    visibility = View.VISIBLE
    animate()
        .setDuration(duration)
        .alpha(1f)
}

fun View.invisible() {
    if (visibility != View.INVISIBLE) visibility = View.INVISIBLE
}

fun View.animateInvisible(duration: Long = 100) {
    if (visibility == View.INVISIBLE) return
    animate()
        .setDuration(duration)
        .alpha(0f)
        .withEndAction {
            visibility = View.INVISIBLE
        }
}

fun View.visibleOrGone(visible: Boolean) {
    // Assigns visibility on every call, unlike visible and gone.
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.visibleOrInvisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

/**
 * Null when the field has no text.
 */
fun EditText.text() = text?.toString()

fun ImageView.tintRes(@ColorRes color: Int) = tintColor(context.color(color))

fun ImageView.tintColor(@ColorInt color: Int) {
    // SRC_IN keeps the image's alpha and replaces its colour, so transparent areas stay
    // transparent.
    setColorFilter(color, PorterDuff.Mode.SRC_IN)
}

fun Drawable.tint(context: Context, @ColorRes color: Int) {
    colorFilter = PorterDuffColorFilter(context.color(color), PorterDuff.Mode.SRC_IN)
}

fun Drawable.replaceColor(@ColorInt color: Int) {
    colorFilter = ColorFilterGenerator.from(this).to(color)
}

fun AppCompatImageView.tintLighting(@ColorRes colorMultiply: Int, @ColorRes colorAdd: Int) {
    // LightingColorFilter multiplies each RGB channel by the first colour and then adds the
    // second.
    colorFilter = LightingColorFilter(context.color(colorMultiply), context.color(colorAdd))
}

fun View.getColor(@ColorRes color: Int) = context.color(color)

fun View?.attachWithKeyboardHideEvent(viewForFocus: View? = null) {
    this ?: return
    setOnTouchListener(object : View.OnTouchListener {

        // Time of the last ACTION_DOWN, used to tell a quick tap apart from a longer press.
        private var touchTime = 0L

        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchTime = System.currentTimeMillis()
                    // Returning true on DOWN makes this listener receive the MOVE and UP events of
                    // the same gesture.
                    return true
                }
                MotionEvent.ACTION_UP -> {
                    // Only a release within 400 ms of the press counts as a tap. UP and MOVE still
                    // return false, so the view's own handling also runs.
                    if (touchTime + 400 > System.currentTimeMillis()) {
                        hide(view)
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    // height belongs to the view this listener is attached to, so this fires once
                    // the finger is dragged below its bottom edge.
                    if (event.y > height)
                        hide(view)
                }
            }
            return false
        }

        private fun hide(view: View) {
            view.context.hideKeyboard()
            (viewForFocus ?: view).apply {
                // The target is made focusable so that requestFocus can take focus away from the
                // edited field.
                isFocusable = true
                isClickable = true
                isFocusableInTouchMode = true
                requestFocus()
            }
        }
    })
}

fun RecyclerView.attachScrollToFade(view: View? = null, brandingEnabled: Boolean) {
    // With branding disabled, no listener is added.
    if (!brandingEnabled) return
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Requires a LinearLayoutManager; any other manager type throws ClassCastException
            // here.
            val lm = (layoutManager as LinearLayoutManager)
            // When item 0 is not laid out, this returns early, so the view keeps its last state
            // once the first item scrolls off screen.
            val firstVisible = lm.findViewByPosition(0) ?: return
            val distanceFromBottom =
                firstVisible.bottom
            val itemHeight = (firstVisible.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
            // Free space below the first item, relative to its bottom margin
            val alpha =
                (recyclerView.height - recyclerView.paddingBottom - distanceFromBottom).toFloat() / itemHeight
            // Example: a height of 1000, bottom padding of 0, first-item bottom of 700 and bottom
            // margin of 400 give 300 / 400 = 0.75, so the view is shown. At a bottom of 900 the
            // ratio is 0.25, so the view is gone.
            view?.visibleOrGone(alpha > 0.5f)
        }
    })

}
