/*
 * Checks HcPlaceholderView. The retry button shows only when showRetryPlaceholder gets an onRetry
 * callback, and a click runs that callback. setProgress(true) hides the placeholder container and
 * reports progress until hidePlaceholder clears it.
 */
package com.synevik.library.utils.views.placeholder

import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import com.synevik.library.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlaceholderViewsTest {

    @Test
    fun retryShowsItsButtonOnlyWithACallbackAndLoadingHidesThePlaceholder() {
        val view = HcPlaceholderView(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.SynevikChatsTheme))
        val button = view.findViewById<View>(R.id.placeholder_button_container)
        val container = view.findViewById<View>(R.id.placeholder_container)
        var retried = false

        view.showRetryPlaceholder(R.string.hc_select_photo_text, onRetry = { retried = true })
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        assertTrue(retried)

        // A call without onRetry hides the button the previous call showed, so each call sets the
        // button afresh.
        view.showRetryPlaceholder(R.string.hc_select_photo_text)
        assertEquals(View.GONE, button.visibility)

        view.setProgress(true)
        assertTrue(view.getInProgress())
        assertEquals(View.GONE, container.visibility)
        // hidePlaceholder also ends the progress state.
        view.hidePlaceholder()
        assertFalse(view.getInProgress())
    }
}
