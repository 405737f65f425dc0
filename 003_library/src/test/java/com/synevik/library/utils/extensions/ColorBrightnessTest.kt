/*
 * Checks that brightness moves a colour towards the far end of the scale and keeps alpha, and
 * checks the pressed colour.
 */
package com.synevik.library.utils.extensions

import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ColorBrightnessTest {

    @Test
    fun brightnessMovesTowardsTheOtherEndAndKeepsAlpha() {
        // Hint text on a light background: black text lightened, white text darkened.
        assertEquals(Color.rgb(89, 89, 89), Color.BLACK.adjustBrightness(0.35f))
        // 255 × 0.8 = 204 per channel, with alpha 221 untouched.
        assertEquals(Color.argb(221, 204, 204, 204), Color.argb(221, 255, 255, 255).adjustBrightness(0.2f))
        assertEquals(Color.WHITE.adjustBrightness(0.2f), Color.WHITE.toPressedColor())
    }
}
