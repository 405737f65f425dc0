package com.synevik.library.utils.extensions

import android.content.Context
import android.content.ContextWrapper
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.synevik.library.utils.text.spans.CustomUrlSpan
import com.synevik.library.utils.uri.Link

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
                    if (event.y > view.height)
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

/**
 * Fades the view out, then removes it from the layout; a view that is not visible is left as it is.
 */
fun View.fadeOut(duration: Long = 100) {
    if (visibility != View.VISIBLE) return
    animate()
        .setDuration(duration)
        .alpha(0f)
        .withEndAction { visibility = View.GONE }
}

fun View.removeFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}

/**
 * The lifecycle owner of the screen that hosts this view: the view tree's owner when the view is
 * attached, else the activity or other owner its context wraps.
 */
fun View.findLifecycleOwner(): LifecycleOwner {
    findViewTreeLifecycleOwner()?.let { return it }
    var context: Context? = context
    while (context is ContextWrapper) {
        if (context is LifecycleOwner) return context
        context = context.baseContext
    }
    throw IllegalStateException("View $this is not hosted by a LifecycleOwner")
}

/**
 * Hands the links of the text to the callbacks as [Link]s: tel: and mailto: links as Phone and
 * Email (scheme dropped), any other url as Web. A press on a link held for the long-press timeout
 * goes to [onLinkLongClick], a shorter one to [onLinkClick]; [onLongPressRegistered] gets whether
 * the last press on a link was a long one, so the view's own click handling can skip it.
 */
fun TextView.setLinkListeners(
    onLinkLongClick: (Link) -> Unit,
    onLinkClick: (Link) -> Unit,
    onLongPressRegistered: (Boolean) -> Unit
) {
    movementMethod = object : LinkMovementMethod() {
        private var pressedSpan: URLSpan? = null
        private var pressTime = 0L

        override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
            val layout = widget.layout ?: return super.onTouchEvent(widget, buffer, event)
            val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
            val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
            val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
            val span = buffer.getSpans(offset, offset, URLSpan::class.java).firstOrNull()
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    pressedSpan = span
                    pressTime = event.eventTime
                    if (span != null) return true
                }
                MotionEvent.ACTION_UP -> {
                    val pressed = pressedSpan
                    pressedSpan = null
                    if (pressed != null && pressed == span) {
                        val url = (pressed as? CustomUrlSpan)?.getLink() ?: pressed.url.orEmpty()
                        val link = when {
                            url.startsWith("tel:") -> Link.Phone(url.removePrefix("tel:"))
                            url.startsWith("mailto:") -> Link.Email(url.removePrefix("mailto:"))
                            else -> Link.Web(url)
                        }
                        val isLongPress = event.eventTime - pressTime >= ViewConfiguration.getLongPressTimeout()
                        onLongPressRegistered(isLongPress)
                        if (isLongPress) onLinkLongClick(link) else onLinkClick(link)
                        return true
                    }
                }
                MotionEvent.ACTION_CANCEL -> pressedSpan = null
            }
            return super.onTouchEvent(widget, buffer, event)
        }
    }
}

// Members of 002's View.kt that 002's callers use.

fun View.gone() {
    if (visibility != View.GONE) visibility = View.GONE
}

fun View.visible() {
    if (visibility != View.VISIBLE) visibility = View.VISIBLE
}

fun View.isVisible(): Boolean {
    return visibility == View.VISIBLE
}

fun View.invisible() {
    if (visibility != View.INVISIBLE) visibility = View.INVISIBLE
}

fun View.visibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun ImageView.tintRes(@ColorRes color: Int) = tintColor(context.color(color))

fun ImageView.tintColor(@ColorInt color: Int) {
    setColorFilter(color, PorterDuff.Mode.SRC_IN)
}

fun Drawable.tint(context: Context, @ColorRes color: Int) {
    colorFilter = PorterDuffColorFilter(context.color(color), PorterDuff.Mode.SRC_IN)
}

fun View.getColor(@ColorRes color: Int) = context.color(color)
