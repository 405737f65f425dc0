/*
 * Overlays small online-status indicators on a FrameLayout, one per integer position, tracked in a
 * SparseArray. postAddOnlineView defers creation through the frame's message queue. Each indicator
 * is then sized and placed relative to a given parent view's left margin and measured width, and
 * added to the frame. setOnlineAt updates one indicator and passes along the shared online flag
 * that setAllOnline sets. setColors only affects indicators created after it is called.
 */
package com.synevik.library.utils.views.toolbar

import android.content.Context
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.util.forEach
import androidx.core.util.set
import com.synevik.library.R
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.getDimenPx
import com.synevik.library.utils.logger.SyneVikLogger
import com.synevik.library.utils.theme_controller.HcColorDelegate
import com.synevik.library.utils.views.toolbar.avatar_view.HCOnlineView

class HCAgentsOnlinerView(
    private val parentFrame: FrameLayout
) {

    private val context: Context = parentFrame.context
    private var defaultBorderColor: Int = HcColorDelegate.SYNEVIK_BLACK_COLOR
    private var centerColor: Int = HcColorDelegate.SYNEVIK_GREEN_COLOR
    private var borderColor: Int = defaultBorderColor

    private val onlineViews = SparseArray<HCOnlineView>()
    /**
     * Shared flag passed to every per-position update. Only setAllOnline changes it.
     */
    private var online = true

    private fun createOnlineView(parentView: View?) = HCOnlineView(context).apply {
        this.id = View.generateViewId()
        tag = "HCOnliner"
        setColors(
            defaultBorderColor,
            borderColor,
            centerColor
        )
        if (parentView != null) {
            // The cast requires the parent view's params to be MarginLayoutParams, otherwise it
            // throws ClassCastException.
            val parentParams = parentView.layoutParams as ViewGroup.MarginLayoutParams

            val size = context.getDimenPx(R.dimen.hc_onliner_size)
            // The left offset is the parent's left margin plus 3.2/5 of its measured width. For
            // example, a margin of 16 and a width of 100 give 16 + 64 = 80 px.
            val params = FrameLayout.LayoutParams(size, size, Gravity.TOP).apply {
                // Offset the indicator horizontally relative to the parent view's width
                setMargins(
                    parentParams.leftMargin + (parentView.measuredWidth * 3.2 / 5).toInt(),
                    context.dpToPx(0),
                    0,
                    0
                )
            }
            this.layoutParams = params
        } else {
            // Without a parent view the indicator is still created and added, but without the
            // computed size or margins.
            SyneVikLogger.warn(HCAgentsOnlinerView::class.java.simpleName, "parentView is null")
        }
    }

    fun setColors(borderColor: Int, centerColor: Int) {
        this.borderColor = borderColor
        this.centerColor = centerColor
    }

    fun setOnlineAt(isOnline: Boolean, position: Int) {
        // Positions with no indicator are ignored silently.
        val view = onlineViews[position] ?: return
        view.setOnlineState(isOnline, this.online)
    }

    fun setAllOnline(isOnline: Boolean) {
        this.online = isOnline
        onlineViews.forEach { _, view ->
            if (isOnline) {
                view.refreshState()
            } else {
                view.hide()
            }
        }
    }

    fun postAddOnlineView(parentView: View?, position: Int) {
        // Posting runs this after the frame's pending work, so measuredWidth is read later rather
        // than at call time.
        parentFrame.post {
            val view = createOnlineView(parentView)
            // Reusing a position replaces the map entry, but the earlier view stays in the frame.
            onlineViews[position] = view
            parentFrame.addView(view)
        }
    }

    fun clear() {
        // Only the position map is emptied; the indicator views remain children of the frame.
        onlineViews.clear()
    }

    companion object
}
