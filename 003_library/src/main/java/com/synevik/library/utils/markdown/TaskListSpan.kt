/*
 * Draws a task list checkbox drawable in a list item's leading margin. The margin is the theme's
 * block margin times blockIndent, and the LastLineSpacingSpan base adds the given spacing below
 * the item's last line. The drawable is drawn only on the first line where the span itself starts,
 * so wrapped lines get only the indent.
 */
package com.synevik.library.utils.markdown

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.style.LeadingMarginSpan
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.core.spans.LastLineSpacingSpan
import io.noties.markwon.utils.LeadingMarginUtils

class TaskListSpan(
    private val mdTheme: MarkwonTheme,
    private val drawable: Drawable,
    private val bounds: Int,
    spacing: Int,
    private val blockIndent: Int
) : LeadingMarginSpan, LastLineSpacingSpan(spacing) {

    override fun getLeadingMargin(first: Boolean): Int {
        return mdTheme.blockMargin * blockIndent
    }

    override fun drawLeadingMargin(
        c: Canvas,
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
        // selfStart makes sure the line is where this span begins, not merely the first line of a
        // paragraph inside it.
        if (first && LeadingMarginUtils.selfStart(start, text, this)) {
            val saveCount = c.save()
            val height = bottom - top
            // 75% of line height, rounded: a 40 px line gives 30, so the icon's top sits (40 - 30)
            // / 2 = 5 px below top. The drawable itself is always bounds by bounds in size.
            val iconBounds = (height * 0.75f + .5f).toInt()
            try {
                drawable.setBounds(0, 0, bounds, bounds)
                // In right-to-left layouts x is the margin's right edge, so the icon is moved back
                // by its width.
                c.translate(
                    (if (dir > 0) x else x - bounds).toFloat(),
                    (top + ((height - iconBounds) / 2)).toFloat()
                )
                drawable.draw(c)
            } finally {
                // Restoring in finally undoes the translate even if draw throws, so the canvas
                // stays as later spans expect.
                c.restoreToCount(saveCount)
            }
        }
    }

}
