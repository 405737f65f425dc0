package com.synevik.library.utils.views.under_keyboard

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.synevik.library.utils.extensions.dpToPxInt
import com.synevik.library.utils.logger.SyneVikLogger
import java.lang.ref.WeakReference

/**
 * A view that is shown below the content while the soft keyboard is open
 * and takes the height of the keyboard
 */
open class UnderKeyboardView : FrameLayout {

    /**
     * The keyboard observer
     */
    private var keyboardHeightProvider: KeyboardHeightProvider? = null

    /**
     * The root view
     */
    private var rootView: View? = null

    /**
     * Saving height for this view to avoid multiple measurements
     */
    private var savedHeight: Int? = null

    private fun getDefaultHeight(): Int = context.dpToPxInt(250)

    var attachedToKeyboardEvents = true

    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
            super(context, attrs, defStyleAttr) {
        // The view has no parent yet, so default params are set here so that setNewHeight can cast
        // and edit them.
        if (layoutParams == null) {
            layoutParams =
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    getDefaultHeight()
                )
        }
        visibility = GONE
        setNewHeight(getDefaultHeight())
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each attach creates a new provider anchored on the root view, and onDetachedFromWindow
        // releases it.
        setRoot(getRootView())
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        detachKeyboardProvider()
    }

    /**
     * Sets the root layout and starts observing keyboard height changes
     *
     * @param chatRootLayout the root view of the screen
     */
    fun setRoot(chatRootLayout: View) {
        rootView = chatRootLayout
        keyboardHeightProvider = KeyboardHeightProvider(
            context,
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager,
            WeakReference(chatRootLayout),
            object : KeyboardHeightProvider.KeyboardHeightListener {
                override fun onKeyboardHeightChanged(
                    keyboardHeight: Int,
                    keyboardOpen: Boolean,
                    isLandscape: Boolean,
                ) {
                    // When this flag is false, the provider keeps measuring but the events are
                    // ignored.
                    if (!attachedToKeyboardEvents) return

                    SyneVikLogger.debug(
                        "UnderKeyboardView",
                        "keyboardHeight: $keyboardHeight, keyboardOpen: $keyboardOpen, isLandscape: $isLandscape",
                    )

                    this@UnderKeyboardView.visibility =
                        if (keyboardOpen) View.VISIBLE else View.GONE
                    // On close only the visibility changes, so the last height is kept for the
                    // next opening.
                    if (keyboardOpen) setNewHeight(keyboardHeight)
                }
            }
        ).also {
            // check the initial keyboard state once the current message is handled
            post {
                it.checkKeyboardHeight()
            }
        }
    }

    /**
     * Detach keyboard height provider
     * before detach itself from the view tree
     */
    fun detachKeyboardProvider() {
        keyboardHeightProvider?.release()
        keyboardHeightProvider = null
        rootView = null
    }

    /**
     * Applies a new height, not less than the default one
     *
     * @param newHeight - высота в пикселях
     */
    private fun setNewHeight(newHeight: Int) {
        var height = newHeight
        if (height <= 0) {
            // A height of zero or below falls back to the last applied height, or to the 250 dp
            // default.
            height = savedHeight ?: context.dpToPxInt(250)
        }
        // The height never goes below 250 dp, so a 180 dp keyboard still gets 250 dp.
        height = height.coerceAtLeast(context.dpToPxInt(250))
        // This compares against the requested height in the layout params; if they are equal, no
        // new layout pass is requested.
        if (layoutParams.height == height) {
            return
        }
        layoutParams = layoutParams.apply {
            this.height = height
        }
        savedHeight = height
    }

    fun hide() {
        visibility = GONE
    }

    fun show() {
        visibility = VISIBLE
        // The current height is reapplied so the 250 dp minimum is enforced. Before the first
        // layout it is 0 and falls back to the saved height.
        setNewHeight(height)
    }

    fun isVisibleWithHeight() = visibility == VISIBLE && height > 0
}
