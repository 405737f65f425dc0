/*
 * Styles HTML div and pre blocks in markdown by their class attribute. handle sends classes
 * holding "infobox" to a colored box span and classes holding "language" to Markwon's code block
 * span, covering the tag's start to end range. InfoBlockSpan then tints the text, draws a
 * translucent fill with a solid stripe in the leading margin, and adds extra space above the first
 * line and below the last through chooseHeight.
 */
package com.synevik.library.utils.markdown

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.Layout
import android.text.Spannable
import android.text.Spanned
import android.text.TextPaint
import android.text.style.LeadingMarginSpan
import android.text.style.LineHeightSpan
import android.text.style.MetricAffectingSpan
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.toColorInt
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.core.spans.CodeBlockSpan
import io.noties.markwon.html.HtmlTag
import io.noties.markwon.html.MarkwonHtmlRenderer
import io.noties.markwon.html.TagHandler

class InfoBoxTagHandler : TagHandler() {

    /**
     * Width in pixels of the solid stripe at the start edge of each box.
     */
    private var stripeWidth = 20
    private var warningColor = "#D80A16".toColorInt()
    private var infoColor = "#0344CE".toColorInt()
    private var noteColor = "#FFC269".toColorInt()
    private var tipColor = "#17BA58".toColorInt()

    private fun applyCodeBlockSpan(visitor: MarkwonVisitor, tag: HtmlTag) {
        val codeBlockSpan = CodeBlockSpan(visitor.configuration().theme())
        visitor.builder().setSpan(codeBlockSpan, tag.start(), tag.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun applyInfoBlockSpan(visitor: MarkwonVisitor, type: String?, tag: HtmlTag) {
        // Matched against the whole class value exactly, so "infobox warning" is red while
        // "InfoBox warning" or "infobox warning wide" reaches handle yet falls through to dark
        // gray.
        val color = when (type) {
            "infobox warning" -> warningColor
            "infobox info" -> infoColor
            "infobox note" -> noteColor
            "infobox tip" -> tipColor
            else -> Color.DKGRAY
        }
        val infoBlockSpan = InfoBlockSpan(stripeWidth, color)
        visitor.builder().setSpan(infoBlockSpan, tag.start(), tag.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    override fun handle(visitor: MarkwonVisitor, renderer: MarkwonHtmlRenderer, tag: HtmlTag) {
        val clazz = tag.attributes()["class"]

        // The infobox test runs first, so a class holding both "infobox" and "language" gets only
        // the info box span; a tag with neither class, or no class at all, is left unstyled.
        when {
            clazz?.contains("infobox", true) == true ->
                applyInfoBlockSpan(visitor, clazz, tag)

            clazz?.contains("language", true) == true ->
                applyCodeBlockSpan(visitor, tag)
        }
    }

    override fun supportedTags() = setOf("div", "pre")

    /**
     * Spans one box: recolors its text, draws the box in the leading margin, and changes line
     * heights so the box has padding. savedAscent links chooseHeight calls across lines, so the
     * first line must be measured before the rest.
     */
    class InfoBlockSpan(
        private val stripeWidth: Int,
        private val color: Int
    ) : MetricAffectingSpan(), LeadingMarginSpan, LineHeightSpan {

        private val bounds: Rect = Rect()
        private val paint: Paint = Paint()
        private var savedAscent = 0

        private fun applyColor(paint: TextPaint) {
            paint.color = color
        }

        private fun isSpanEndAt(end: Int, text: CharSequence, span: Any): Boolean {
            val spanEnd = (text as Spanned).getSpanEnd(span)
            // Also accepts end - 1, since a line's end may sit one character past the span when it
            // includes a trailing newline.
            return spanEnd == end || spanEnd == end - 1
        }

        private fun isSpanStartAt(start: Int, text: CharSequence, span: Any): Boolean {
            return (text as Spanned).getSpanStart(span) == start
        }

        override fun updateMeasureState(textPaint: TextPaint) {
            applyColor(textPaint)
        }

        override fun updateDrawState(ds: TextPaint) {
            applyColor(ds)
        }

        override fun getLeadingMargin(first: Boolean): Int {
            // A fixed 50 px indent for every line, so text starts clear of the 20 px stripe.
            return 50
        }

        override fun drawLeadingMargin(
            canvas: Canvas,
            p: Paint,
            x: Int,
            dir: Int,
            top: Int,
            baseline: Int,
            bottom: Int,
            text: CharSequence,
            start: Int,
            end: Int,
            first: Boolean,
            layout: Layout
        ) {
            paint.style = Paint.Style.FILL

            // Alpha 100 of 255 makes the fill a light tint of the box color.
            paint.color = ColorUtils.setAlphaComponent(color, 100)

            val left: Int
            val right: Int

            // For left-to-right text the box runs from x to the canvas right edge; for
            // right-to-left it runs from x - width to x, so the stripe still starts at left.
            if (dir > 0) {
                left = x
                right = canvas.width
            } else {
                left = x - canvas.width
                right = x
            }

            var bottomEdge = bottom

            if (isSpanEndAt(end, text, this)) {
                // The last line is 100 px taller from chooseHeight; stopping the fill 50 px early
                // leaves 50 px of padding inside the box and a 50 px gap below it.
                bottomEdge -= 50
            }

            bounds.set(left, top, right, bottomEdge)
            canvas.drawRect(bounds, paint)

            paint.color = color
            // The stripe is redrawn over the fill at full color, across the same height.
            bounds.set(left, top, left + stripeWidth, bottomEdge)

            canvas.drawRect(bounds, paint)
        }

        override fun chooseHeight(
            text: CharSequence,
            start: Int,
            end: Int,
            spanstartv: Int,
            v: Int,
            fm: Paint.FontMetricsInt
        ) {
            // On the span's first line the original ascent is saved and the line grows 50 px
            // upward as top padding. Later lines set ascent back to the saved value so that raise
            // does not carry over; e.g. ascent -30 gives -80 on the first line and -30 after.
            if (isSpanStartAt(start, text, this)) {
                savedAscent = fm.ascent
                fm.ascent = savedAscent - 50
                fm.top -= 50
            } else {
                fm.ascent = savedAscent
            }

            // Adds 100 px below the last line, which drawLeadingMargin splits into inner padding
            // and outer gap.
            if (isSpanEndAt(end, text, this)) {
                fm.descent += 100
                fm.bottom += 100
            }
        }

    }

    companion object


}
