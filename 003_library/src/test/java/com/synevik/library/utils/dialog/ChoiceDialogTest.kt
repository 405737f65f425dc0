/*
 * Shows a ChoiceDialog twice, with counting actions. It checks that a missing title or OK text
 * hides its view, and that each button dismisses the dialog and runs only its own action.
 */
package com.synevik.library.utils.dialog

import android.os.Looper
import android.view.View
import com.synevik.library.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChoiceDialogTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Shared by both dialogs in the test, so each later assertion sees running totals.
     */
    private var oks = 0
    private var cancels = 0

    /**
     * The title is always null, so the title view is expected to be hidden in every dialog made
     * here.
     */
    private fun dialog(okText: String?) = ChoiceDialog(
        context, title = null, message = "m", okText = okText, cancelText = "Cancel",
        okAction = { oks++ }, cancelAction = { cancels++ }
    ).apply { show() }

    @Test
    fun choiceDialogHidesMissingPartsAndRunsOneActionPerChoice() {
        val noOk = dialog(okText = null)
        assertEquals(View.GONE, noOk.findViewById<View>(R.id.title_text).visibility)
        assertEquals(View.GONE, noOk.findViewById<View>(R.id.ok_btn).visibility)

        // The cancel button cancels, so cancelAction runs once.
        noOk.findViewById<View>(R.id.cancel_btn).performClick()
        // The dialog's cancel message goes through the main looper. Without idling, isShowing and
        // the counters would be checked before it is handled.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(noOk.isShowing)
        assertEquals(0 to 1, oks to cancels)

        // OK only dismisses: okAction runs and cancelAction does not.
        val withOk = dialog(okText = "OK")
        withOk.findViewById<View>(R.id.ok_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(withOk.isShowing)
        // These are totals: the first dialog's cancel plus this dialog's OK.
        assertEquals(1 to 1, oks to cancels)
    }
}
