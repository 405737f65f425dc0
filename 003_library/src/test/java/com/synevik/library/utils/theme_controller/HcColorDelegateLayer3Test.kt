package com.synevik.library.utils.theme_controller

import com.synevik.library.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HcColorDelegateLayer3Test {

    @Test
    fun paletteConstantsMatchTheColourResourcesOfTheLegacyThemes() {
        val context = RuntimeEnvironment.getApplication()
        mapOf(
            R.color.hc_main_color to HcColorDelegate.S,
            R.color.hc_color_white to HcColorDelegate.j,
            R.color.hc_color_chats_text to HcColorDelegate.s,
            R.color.hc_color_chat_dark_bg to HcColorDelegate.L,
            R.color.hc_color_toolbar_dark_bg to HcColorDelegate.N,
            R.color.hc_dialog_divider to HcColorDelegate.g0,
            R.color.hc_color_white_op90 to HcColorDelegate.o,
        ).forEach { (res, color) -> assertEquals(context.getColor(res), color) }
    }
}
