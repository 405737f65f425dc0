/*
 * Checks SCharSequence. Its value keeps the raw markdown until replaceFormattingSymbols renders it
 * in place into a Spanned with Markwon spans. render(true) gives a one-line preview, or null for
 * blank text. One theme with a fixed code colour is built for the class and shared by both tests.
 */
package com.synevik.library.utils.text

import android.text.Spanned
import io.noties.markwon.core.spans.CodeSpan
import io.noties.markwon.core.spans.StrongEmphasisSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SCharSequenceTest {

    private val context = RuntimeEnvironment.getApplication()
    private val theme = MarkwonThemeHelper.Builder().setCodeColor(0xFF00FF00.toInt()).build()

    @Test
    fun markdownSymbolsBecomeSpans() {
        val text = SCharSequence(context, theme, "**bold** and `code`\nnext line")
        // Before rendering, value still holds the asterisks and backticks.
        assertEquals("**bold** and `code`\nnext line", text.value.toString())

        text.replaceFormattingSymbols()

        val rendered = text.value as Spanned
        // Markwon pads inline code with a no-break space on each side.
        assertEquals("bold and \u00a0code\u00a0\nnext line", rendered.toString())
        // single() fails unless there is exactly one bold span, and that span must cover just
        // "bold", with the asterisks gone.
        val bold = rendered.getSpans(0, rendered.length, StrongEmphasisSpan::class.java).single()
        assertEquals("bold", rendered.subSequence(rendered.getSpanStart(bold), rendered.getSpanEnd(bold)).toString())
        assertTrue(rendered.getSpans(0, rendered.length, CodeSpan::class.java).isNotEmpty())
    }

    @Test
    fun previewIsOneLineAndEmptyTextRendersNull() {
        // The preview joins the two lines with a space, and whitespace-only text gives no preview
        // at all.
        assertEquals("first second", SCharSequence(context, theme, "first\nsecond").render(true).toString())
        assertNull(SCharSequence(context, theme, "   ").render(true))
        val blank = SCharSequence(context, theme, "   ").apply { replaceFormattingSymbols() }
        // Rendering blank text leaves the value the same String, so assertEquals against "   "
        // holds.
        assertEquals("   ", blank.value)
    }
}
