/*
 * Checks HcWaitingView.setTheme. The system alerts theme carries colour resource ids for the
 * welcome message's background and text. The view resolves those ids through its context and
 * applies the colours to its text view and to the welcome card.
 */
package com.synevik.library.utils.views.waiting_view

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.synevik.library.R
import com.synevik.library.core.options.design.HCTheme
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WaitingViewTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun setThemeResolvesTheSystemAlertColourResources() {
        val view = HcWaitingView(context)
        // Any two library colour resources would do, since the test compares only the resolved
        // colours.
        val theme = HCTheme.Builder(HCTheme.Type.DEFAULT)
            .setSystemAlertsTheme(
                com.synevik.library.core.options.design.HCSystemAlertsTheme.Builder()
                    .setWelcomeMessageBackgroundColor(R.color.hc_color_online_bg)
                    .setWelcomeMessageTextColor(R.color.hc_color_chats_text)
                    .build()
            ).build()

        view.setTheme(theme)

        // The theme holds colour resource ids; the view shows the colours they name.
        assertEquals(ContextCompat.getColor(context, R.color.hc_color_chats_text), view.textView.currentTextColor)
        val card = view.findViewById<CardView>(R.id.welcome_card)
        // CardView returns its background as a ColorStateList, so its default colour is the one
        // compared.
        assertEquals(ContextCompat.getColor(context, R.color.hc_color_online_bg), card.cardBackgroundColor.defaultColor)
    }
}
