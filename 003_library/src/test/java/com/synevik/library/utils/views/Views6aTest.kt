package com.synevik.library.utils.views

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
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
class Views6aTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun optRoundCardRoundsOnlyTheChosenCornersAndKeepsThemOnRecolour() {
        val card = HcOptRoundCardView(context)
        card.radius = 10f

        card.applyTopStyle()
        card.setCardBackgroundColor(Color.RED)
        val top = card.background as GradientDrawable
        assertArrayEquals(floatArrayOf(10f, 10f, 10f, 10f, 0f, 0f, 0f, 0f), top.cornerRadii, 0f)
        assertEquals(Color.RED, top.color!!.defaultColor)

        // Arguments are top-left, top-right, bottom-left, bottom-right; cornerRadii runs clockwise.
        card.applyCorners(false, true, true, false)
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

        layout.collapseThen { expansionDuringAction = layout.expansion }
        idle()

        assertEquals(0f, expansionDuringAction)
        assertTrue(layout.isExpanded)
        assertEquals(1f, layout.expansion)
        assertEquals(HcExpandableLayout.EXPANDED, states.last())

        layout.collapse(animate = false)
        assertFalse(layout.isExpanded)
        assertEquals(HcExpandableLayout.COLLAPSED, states.last())
    }

    @Test
    fun loadingIndicatorHidesSmoothlyAndTakesItsColour() {
        val view = AVLoadingIndicatorView(context)
        view.setIndicatorColor(Color.BLUE)
        assertEquals(Color.BLUE, view.indicator.color)

        view.smoothToHide()
        idle()
        assertEquals(View.GONE, view.visibility)

        view.show()
        assertEquals(View.VISIBLE, view.visibility)
        assertEquals(1f, view.alpha)
    }
}
