/*
 * Checks the text and link colours chosen for a background, and the light or dark group a colour
 * falls in. It also checks the alpha, outline and colour-parsing helpers.
 */
package com.synevik.library.utils.extensions

import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ColorContrastTest {

    @Test
    fun textAndLinkColorsContrastWithTheBackground() {
        val lightText = Color.WHITE.textColorOn()
        val darkText = Color.BLACK.textColorOn()

        // Forcing full alpha compares only the RGB, so a partly transparent text colour still
        // matches.
        assertEquals(Color.BLACK, lightText or 0xFF000000.toInt())
        assertEquals(Color.WHITE, darkText or 0xFF000000.toInt())
        // A chosen text or link colour must fall in the other group from its background.
        assertNotEquals(Color.WHITE.contrastGroup(), lightText.contrastGroup())
        assertNotEquals(Color.BLACK.contrastGroup(), darkText.contrastGroup())
        assertNotEquals(Color.WHITE.contrastGroup(), Color.WHITE.linkColorOn().contrastGroup())
        assertNotEquals(Color.BLACK.contrastGroup(), Color.BLACK.linkColorOn().contrastGroup())
        // Luminance above 0.54 counts as light.
        assertEquals(true, Color.YELLOW.contrastGroup())
        assertEquals(false, Color.BLUE.contrastGroup())
    }

    @Test
    fun alphaAndOutlineAdjustments() {
        assertEquals(Color.argb(128, 255, 0, 0), Color.RED.adjustAlpha(0.5f))
        // 255 × 0.5 = 127.5: adjustAlpha is expected to give 128 and withAlphaFraction 127, so the
        // two handle the half differently.
        assertEquals(Color.argb(127, 0, 0, 255), Color.BLUE.withAlphaFraction(0.5f))
        // Light bubble colours get a darker outline, dark ones keep theirs.
        assertEquals(Color.rgb(204, 204, 204), adjustColor(Color.WHITE))
        assertEquals(Color.BLUE, adjustColor(Color.BLUE))
        assertEquals(Color.RED, parseColorOrNull("#FF0000"))
        // Text that is not a colour gives null rather than throwing.
        assertNull(parseColorOrNull("not a colour"))
    }
}
