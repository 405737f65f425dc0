/*
 * Exercises four custom views under Robolectric: rounded corners of HcOptRoundCardView, the
 * collapse-then-expand run of HcExpandableLayout, hide and show of AVLoadingIndicatorView, and
 * per-side offsets of MarginItemDecoration. Animated cases call idle(), which advances the main
 * looper one second so posted animations finish before the assertions.
 */
package com.synevik.library.utils.views

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.utils.views.divider.MarginItemDecoration
import com.synevik.library.utils.views.expandablelayout.HcExpandableLayout
import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CustomViewsTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * idleFor moves the looper clock one second ahead and runs everything due by then. Animations
     * longer than that would still be running.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun optRoundCardRoundsOnlyTheChosenCornersAndKeepsThemOnRecolour() {
        val card = HcOptRoundCardView(context)
        card.radius = 10f

        // The top style rounds top-left and top-right, which is the first four floats of
        // cornerRadii. The colour is set after the style, and the background stays a
        // GradientDrawable with those radii and the new colour.
        card.applyTopStyle()
        card.setCardBackgroundColor(Color.RED)
        val top = card.background as GradientDrawable
        assertArrayEquals(floatArrayOf(10f, 10f, 10f, 10f, 0f, 0f, 0f, 0f), top.cornerRadii, 0f)
        assertEquals(Color.RED, top.color!!.defaultColor)

        // Arguments are top-left, top-right, bottom-left, bottom-right; cornerRadii runs clockwise.
        card.applyCorners(false, true, true, false)
        // Rounding top-right and bottom-left gives the corner pairs 0, 10, 0, 10 in cornerRadii's
        // clockwise order: top-left, top-right, bottom-right, bottom-left.
        assertArrayEquals(
            floatArrayOf(0f, 0f, 10f, 10f, 0f, 0f, 10f, 10f),
            (card.background as GradientDrawable).cornerRadii, 0f
        )
    }

    @Test
    fun expandableLayoutChangesContentCollapsedThenExpands() {
        val layout = HcExpandableLayout(context)
        val states = mutableListOf<Int>()
        layout.setOnExpansionUpdateListener { _, state -> states += state }
        var expansionDuringAction = -1f

        // The action runs while the layout is fully collapsed, at expansion 0. After that the
        // layout expands again, ending expanded at 1 with EXPANDED as the last reported state.
        layout.collapseThen { expansionDuringAction = layout.expansion }
        idle()

        assertEquals(0f, expansionDuringAction)
        assertTrue(layout.isExpanded)
        assertEquals(1f, layout.expansion)
        assertEquals(HcExpandableLayout.EXPANDED, states.last())

        // With animate = false the collapse takes effect at once, with no idling.
        layout.collapse(animate = false)
        assertFalse(layout.isExpanded)
        assertEquals(HcExpandableLayout.COLLAPSED, states.last())
    }

    @Test
    fun loadingIndicatorHidesSmoothlyAndTakesItsColour() {
        val view = AVLoadingIndicatorView(context)
        view.setIndicatorColor(Color.BLUE)
        assertEquals(Color.BLUE, view.indicator.color)

        // Reaching GONE needs idling. show() then makes the view visible at full alpha at once.
        view.smoothToHide()
        idle()
        assertEquals(View.GONE, view.visibility)

        view.show()
        assertEquals(View.VISIBLE, view.visibility)
        assertEquals(1f, view.alpha)
    }

    @Test
    fun marginDecorationFallsBackPerSideAndSpacesRowsOnce() {
        // Builds a fresh two-item vertical list and lays it out at 500 by 500 px so both items are
        // attached. It then reads each child's decoration insets from the layout manager as left,
        // top, right, bottom.
        fun offsets(decoration: MarginItemDecoration): List<List<Int>> {
            val list = RecyclerView(context)
            list.layoutManager = LinearLayoutManager(context)
            list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = 2
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(View(parent.context)) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
            }
            list.addItemDecoration(decoration)
            list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 500, 500)
            val lm = list.layoutManager!!
            return (0 until list.childCount).map { list.getChildAt(it) }.map {
                listOf(lm.getLeftDecorationWidth(it), lm.getTopDecorationHeight(it), lm.getRightDecorationWidth(it), lm.getBottomDecorationHeight(it))
            }
        }

        // The one-argument form: every side, but only the first row gets a top margin.
        assertEquals(listOf(listOf(4, 4, 4, 4), listOf(4, 0, 4, 4)), offsets(MarginItemDecoration(4)))

        // The listener sets the top margin to 7 and a fallback of 2 for the sides it does not
        // give.
        val listener = object : MarginItemDecoration.Listener {
            override fun getFallbackMargin(position: Int) = 2
            override fun getTopMargin(position: Int) = 7
        }
        // Unlike the one-argument form, row 1 gets a top margin here, taken from getTopMargin.
        assertEquals(listOf(2, 7, 2, 2), offsets(MarginItemDecoration(listener))[1])
        // With arguments true and false, the left and right insets drop to 0 while top 7 and
        // bottom 2 stay.
        assertEquals(listOf(0, 7, 0, 2), offsets(MarginItemDecoration(listener, true, false))[1])
    }
}
