package com.synevik.library.utils.views.under_keyboard

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import java.lang.ref.WeakReference

/**
 * The keyboard height provider, this class uses a PopupWindow
 * to calculate the window height when the floating keyboard is opened and closed
 */
class KeyboardHeightProvider(
    context: Context?,
    private val windowManager: WindowManager,
    parentView: WeakReference<View>,
    private var listener: KeyboardHeightListener?
) : PopupWindow(context) {

    private val parentView: WeakReference<View>

    /**
     * The keyboard listener
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    private var maxBottom = 0

    init {
        // The popup's content is a new full-size layout; the view passed to the constructor is
        // only the anchor at showAtLocation.
        this.parentView = WeakReference(LinearLayout(context))


        getParentView()?.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { handleGlobalLayout() }

        getParentView()?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener!!)

        contentView = getParentView()

        // ADJUST_RESIZE lets the keyboard shrink this popup's window, so its visible frame bottom
        // follows the top of the keyboard.
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE


        inputMethodMode = INPUT_METHOD_NEEDED

        // Zero width keeps the popup from covering any content, while the full height makes its
        // frame span the whole window.
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT

        setBackgroundDrawable(ColorDrawable(0))
        // This is the constructor parameter, not the property, so the anchor is the caller's view.
        // It must already be attached to a window to supply a token.
        showAtLocation(parentView.get(), Gravity.NO_GRAVITY, 0, 0)
    }

    /**
     * Get the parent view
     *
     * @return the parent view
     */
    private fun getParentView(): View? {
        return parentView.get()
    }

    /**
     * Handle when the global layout change
     */
    private fun handleGlobalLayout() {
        checkKeyboardHeight()
    }

    /**
     * Measures the visible window frame and reports the keyboard height to the listener.
     * Heights below 100 px are treated as a closed keyboard.
     */
    fun checkKeyboardHeight() {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val r = Rect()
        getParentView()?.getWindowVisibleDisplayFrame(r)
        val bottom = r.bottom
        // maxBottom only grows, so it holds the tallest frame seen, which is taken as the
        // keyboard-closed bottom.
        if (bottom > maxBottom) {
            maxBottom = bottom
        }
        // For example, maxBottom 2000 and bottom 1200 give a keyboard height of 800 px.
        var keyboardHeight = maxBottom - bottom
        // A frame only 50 px shorter than maxBottom reports 0 and a closed keyboard.
        if (keyboardHeight < 100) {
            keyboardHeight = 0
        }
        val isLandscape = metrics.widthPixels > metrics.heightPixels
        val keyboardOpen = keyboardHeight > 0
        listener?.onKeyboardHeightChanged(keyboardHeight, keyboardOpen, isLandscape)
    }

    /**
     * Release the layout listener and close the popup
     */
    fun release() {
        dismiss()
        // The listener is removed before clear(), because getParentView() returns null once the
        // reference is cleared.
        getParentView()?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        parentView.clear()
        globalLayoutListener = null
        listener = null
    }

    /**
     * A basic interface to define methods in the listener
     */
    interface KeyboardHeightListener {
        /**
         * On keyboard height changed
         *
         * @param keyboardHeight keyboard height
         * @param keyboardOpen   is keyboard showing
         * @param isLandscape    is the keyboard is in landscape mode
         */
        fun onKeyboardHeightChanged(keyboardHeight: Int, keyboardOpen: Boolean, isLandscape: Boolean)
    }
}
