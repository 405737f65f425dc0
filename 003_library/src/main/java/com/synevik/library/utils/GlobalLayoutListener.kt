/*
 * Reports a view's visible height to a callback after each layout pass of its view tree. attach
 * stores the view and callback and registers with the view's ViewTreeObserver. detach unregisters
 * and clears both, so any later call to onGlobalLayout returns at once.
 */
package com.synevik.library.utils

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import com.synevik.library.utils.logger.SyneVikLogger

class GlobalLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {

    private var view: View? = null
    private var action: ((Int) -> Unit)? = null

    override fun onGlobalLayout() {
        val view = view ?: return

        // A dead observer can no longer be used, so the listener unregisters itself and reports
        // nothing.
        if (view.viewTreeObserver?.isAlive == false) {
            view.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            return
        }

        val r = Rect()
        this.view?.getGlobalVisibleRect(r)
        // Height is taken from the rectangle visible on screen, not from the view's measured size:
        // a visible rect from top 100 to bottom 700 passes 600.
        val height = r.bottom - r.top
        action?.invoke(height)
    }

    fun attach(listenerView: View, listenerAction: (Int) -> Unit) {
        view = listenerView
        action = listenerAction
        listenerView.viewTreeObserver?.addOnGlobalLayoutListener(this)
    }

    fun detach() {
        SyneVikLogger.debug("GlobalLayoutListener", "view is null: ${view == null}")
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(this)

        action = null
        view = null
    }
}
