/*
 * Overlays small online-status indicators on a FrameLayout, one per integer position, each placed
 * relative to an anchor view. addItem posts the creation step to the parent, which stores each
 * indicator in a map by position and adds it to the layout. changeOnlineStatus and setTeamOnline
 * then act on the stored indicators, and the team flag is passed along with every per-item update.
 */
package com.synevik.library.utils.views.toolbar.chat

import android.content.Context
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import com.synevik.library.R
import com.synevik.library.utils.extensions.dp
import com.synevik.library.utils.extensions.getDimenPx
import com.synevik.library.utils.theme_controller.HcColorDelegate
import com.synevik.library.utils.views.toolbar.avatar_view.HCOnlineView

class HCAgentsOnlinerView (private val parentView: FrameLayout) {

    private val context = parentView.context

    @ColorInt
    private var borderColor: Int = HcColorDelegate.HC_COLOR_WHITE

    @ColorInt
    private var centerColor: Int = HcColorDelegate.HC_COLOR_ONLINE_BG

    @ColorInt
    private var outlineColor: Int = HcColorDelegate.HC_COLOR_WHITE

    private val childrenMap = SparseArray<HCOnlineView>()

    private var isTeamOnline: Boolean = true

    fun setDesign(@ColorInt borderColor: Int, @ColorInt centerColor: Int) {
        // The borderColor argument goes to outlineColor, and the borderColor field keeps its
        // default; the colors only reach indicators created after this call.
        this.outlineColor = borderColor
        this.centerColor = centerColor
    }

    fun changeOnlineStatus(isOnline: Boolean, position: Int) {
        // A position with no indicator is ignored.
        childrenMap.get(position)?.setOnlineState(isOnline, isTeamOnline)
    }

    fun setTeamOnline(isOnline: Boolean) {
        isTeamOnline = isOnline
        // Every stored indicator hides when the team goes offline and refreshes when it comes back
        // online.
        for (i in 0 until childrenMap.size()) {
            val view = childrenMap.valueAt(i)
            if (isOnline) {
                view.refreshState()
            } else {
                view.hide()
            }
        }
    }

    fun bringToFront() {
        // The children are taken first: bringing one to the front moves it to the end, which
        // shifts the indices of the ones after it.
        (0 until parentView.childCount).map { parentView.getChildAt(it) }.forEach { view ->
            if (view.tag == TAG) {
                view.bringToFront()
            }
        }
    }

    fun addItem(view: View?, position: Int) {
        // Posting defers the work until the parent handles its queue, so the anchor's
        // measuredWidth is read after it has been laid out.
        this.parentView.post {
            val child = getOnlineChild(view)
            childrenMap.put(position, child)
            this.parentView.addView(child)
        }
    }

    fun removeAll() {
        // Only the map is cleared: the indicators stay in parentView but get no further status
        // updates.
        childrenMap.clear()
    }

    private fun getOnlineChild(parentView: View?): HCOnlineView {
        val onlineView = HCOnlineView(context).apply {
            id = View.generateViewId()
            tag = TAG
            setColors(borderColor, outlineColor, centerColor)
        }
        parentView?.let {
            // The anchor's layoutParams must be MarginLayoutParams, or this cast throws.
            val parentParams = it.layoutParams as ViewGroup.MarginLayoutParams

            val size = context.getDimenPx(R.dimen.hc_onliner_size)
            // With leftMargin 8 and measuredWidth 40, the margin becomes 8 + 25 = 33 px, since
            // 25.6 is truncated.
            val params = FrameLayout.LayoutParams(size, size, Gravity.TOP)

            // Places the indicator at about 3.2/5 of the anchor view's width
            params.setMargins(parentParams.leftMargin + (it.measuredWidth * 3.2 / 5).toInt(), context.dp(0), 0, 0)
            onlineView.layoutParams = params
        }
        // With a null anchor, no layout params are set before the view is added.
        return onlineView
    }

    companion object {
        private const val TAG = "HCOnliner"
    }
}
