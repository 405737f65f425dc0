/*
 * Builds the spans that style each Markwon heading: text enlarged 1.5 times, extra spacing after
 * its last line, and the semi-bold font if it loads. The font span is created once per factory and
 * reused for every heading.
 */
package com.synevik.library.utils.markdown.span

import android.content.Context
import android.graphics.Typeface
import android.text.style.RelativeSizeSpan
import com.synevik.library.R
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.loadFont
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.RenderProps
import io.noties.markwon.SpanFactory
import io.noties.markwon.core.spans.CustomTypefaceSpan
import io.noties.markwon.core.spans.LastLineSpacingSpan

class HeadingSpanFactory(private val context: Context) : SpanFactory {

    private val typeface: Typeface? = context.loadFont(R.font.open_sans_semi_bold)
    /**
     * If loadFont yields null, this stays null and the returned array holds a null entry where the
     * font span would be.
     */
    private val typefaceSpan = typeface?.let(CustomTypefaceSpan::create)

    override fun getSpans(configuration: MarkwonConfiguration, props: RenderProps): Any? {
        // A new size span and spacing span are made on each call; only the font span is shared.
        return arrayOf(
            RelativeSizeSpan(1.5F),
            LastLineSpacingSpan(context.dpToPx(22)),
            typefaceSpan
        )
    }
}
