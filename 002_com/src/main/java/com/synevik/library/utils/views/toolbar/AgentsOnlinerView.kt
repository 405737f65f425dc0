/*
 * Overlays online-status indicators on a FrameLayout, one per integer position, each placed
 * relative to a given view. addItem builds an indicator through getOnlineChild, stores it in
 * childrenMap under its position and adds it to the parent. changeOnlineStatus then shows or hides
 * the stored indicator, and bringToFront raises every indicator above later siblings. Colors are
 * copied into each indicator when it is built, so setDesign affects only indicators added after
 * it.
 */
package com.synevik.library.utils.views.toolbar

import android.content.Context
import android.util.Log
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import com.synevik.library.R
import com.synevik.library.utils.views.avatar_view.HCOnlineView

class AgentsOnlinerView(private val parentView: FrameLayout) {
    private val childrenMap = SparseArray<HCOnlineView>()
    private val context: Context = parentView.context

    @ColorRes
    private var borderColor: Int = android.R.color.white

    @ColorRes
    private var outlineColor: Int = android.R.color.white

    @ColorRes
    private var centerColor = R.color.hc_color_online_bg

    fun setDesign(@ColorRes borderColor: Int, @ColorRes centerColor: Int) {
        this.outlineColor = borderColor
        this.centerColor = centerColor
    }

    private fun getOnlineChild(parentView: View?): HCOnlineView {
        val child = View.inflate(context, R.layout.layout_hc_online_item, null) as HCOnlineView

        child.setNewColors(borderColor, outlineColor, centerColor)
        child.tag = TAG

        if (parentView != null) {
            // The anchor view must carry margin layout params, or this cast throws.
            val params = parentView.layoutParams as ViewGroup.MarginLayoutParams

            val sizeDimen = (child.context.resources.getDimensionPixelSize(R.dimen.hc_onliner_size))
            val layoutParams = FrameLayout.LayoutParams(sizeDimen, sizeDimen, Gravity.TOP)

            // Indicator sits at three fifths of the parent's width
            val leftMargin = ((parentView.measuredWidth * 3 / 5) + params.leftMargin)

            // Worked example: measured width 101 and left margin 8 give 303 / 5 = 60 by integer
            // division, then 68. An unmeasured anchor gives width 0, leaving only its margin.
            layoutParams.setMargins(leftMargin, 0, 0, 0)
            child.layoutParams = layoutParams
        } else {
            Log.w(javaClass.simpleName, "parentView is null")
        }

        return child
    }

    fun changeOnlineStatus(isOnline: Boolean, position: Int) {
        // Positions never added are ignored.
        val child = childrenMap[position] ?: return
        when (isOnline) {
            true -> child.show()
            false -> child.hide()
        }
    }

    fun bringToFront() {
        // Matches children by the shared tag, so any other parent child with the same tag is
        // raised too.
        val childCount = parentView.childCount
        (0 until childCount).map { i -> parentView.getChildAt(i) }.forEach { view ->
            view.also { child ->
                if (child.tag == TAG) {
                    child.bringToFront()
                }
            }
        }
    }

    fun addItem(view: View?, position: Int) {
        val child = getOnlineChild(view)

        // Reusing a position replaces the map entry, but the earlier indicator stays in the
        // parent.
        childrenMap.put(position, child)
        parentView.addView(child)
    }

    companion object {
        private const val TAG = "onliner"
    }
}
