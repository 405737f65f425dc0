/*
 * Checks the options.theme HCTheme.Builder: DEFAULT and DARK types give different chat
 * backgrounds, and a color argument gives a CUSTOM theme whose mainColor is that color.
 */
package com.synevik.library.core.options.theme

import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class HCThemeTest {

    @Test
    fun builderTypesGiveDefaultDarkAndCustomThemes() {
        val default = HCTheme.Builder(HCTheme.Type.DEFAULT).build()
        val dark = HCTheme.Builder(HCTheme.Type.DARK).build()
        val custom = HCTheme.Builder(Color.RED, true).build()

        assertEquals(HCTheme.Type.DEFAULT, default.theme)
        assertEquals(HCTheme.Type.DARK, dark.theme)
        assertNotEquals(default.chatArea.backgroundColor, dark.chatArea.backgroundColor)
        assertEquals(HCTheme.Type.CUSTOM, custom.theme)
        assertEquals(Color.RED, custom.mainColor)
    }
}
