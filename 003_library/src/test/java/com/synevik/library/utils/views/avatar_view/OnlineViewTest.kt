/*
 * Checks HCOnlineView's animated hide and show. hide keeps the dot visible while it shrinks and
 * only sets GONE, at scale 0, after the animation. show makes it visible at once and grows it back
 * to scale 1 over the animation.
 */
package com.synevik.library.utils.views.avatar_view

import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OnlineViewTest {

    @Test
    fun hideShrinksTheDotAndOnlyThenRemovesItAndShowBringsItBack() {
        val dot = HCOnlineView(RuntimeEnvironment.getApplication())
        dot.visibility = View.VISIBLE

        dot.hide()
        // Still visible while it shrinks.
        assertEquals(View.VISIBLE, dot.visibility)
        // Advancing the main looper one second lets the shrink finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, dot.visibility)
        assertEquals(0f, dot.scaleX, 0f)

        dot.show()
        assertEquals(View.VISIBLE, dot.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(1f, dot.scaleX, 0f)
    }
}
