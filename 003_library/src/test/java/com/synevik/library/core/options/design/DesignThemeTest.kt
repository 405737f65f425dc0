/*
 * Checks the resource-id presets that the design package's HCTheme.Builder produces from a type or
 * from a main color, and which presets report a custom main color.
 */
package com.synevik.library.core.options.design

import com.synevik.library.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

@Suppress("DEPRECATION")
class DesignThemeTest {

    @Test
    fun darkTypeGetsTheDarkPaletteAndKeepsTheDefaultMainColor() {
        val theme = HCTheme.Builder(HCTheme.Type.DARK).build()

        assertEquals(HCTheme.Type.DARK, theme.theme)
        assertEquals(R.color.hc_main_color, theme.mainColor)
        assertEquals(R.color.hc_color_chat_dark_bg, theme.chatArea.backgroundColor)
        assertEquals(R.color.hc_color_chat_bubble_dark_me, theme.chatArea.outcomingBubbleColor)
        assertFalse(theme.usesCustomMainColor())
        assertFalse(theme.chatArea.usesCustomMainColor)
    }

    @Test
    fun customMainColorPaintsTheLightPresetAndOnlyDefaultUsesTheCustomFlag() {
        val custom = HCTheme.Builder(R.color.hc_color_code_color).build()

        assertEquals(HCTheme.Type.CUSTOM, custom.theme)
        assertEquals(R.color.hc_color_code_color, custom.mainColor)
        assertEquals(R.color.hc_color_code_color, custom.chatArea.outcomingBubbleColor)
        assertEquals(R.color.hc_color_chat_bg, custom.chatArea.backgroundColor)
        assertFalse(custom.usesCustomMainColor())

        val default = HCTheme.Builder(HCTheme.Type.DEFAULT).build()
        assertTrue(default.usesCustomMainColor())
        assertTrue(default.toolbarArea.usesCustomMainColor)
        assertEquals(R.color.hc_main_color, default.toolbarArea.customMainColor)
        // The light preset shares one avatar theme between chat area and notifications.
        assertSame(default.chatArea.avatarTheme, default.notifications.avatarTheme)
    }
}
