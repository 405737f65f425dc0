/*
 * Draws bullet list items with the library's bullet drawable inside a TaskListSpan. Every other
 * list item type goes to the factory passed in at construction. The drawable is looked up again on
 * each call, with no theme.
 */
package com.synevik.library.utils.markdown.span

import android.content.Context
import androidx.core.content.res.ResourcesCompat
import com.synevik.library.R
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.dpToPxFloat
import com.synevik.library.utils.markdown.TaskListSpan
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.RenderProps
import io.noties.markwon.SpanFactory
import io.noties.markwon.core.CoreProps

/**
 * The wrapped factory handles all non-bullet items, so ordered lists keep whatever look it
 * produces.
 */
class ListItemSpanFactory(
    private val context: Context,
    private val originSpanFactory: SpanFactory
) : SpanFactory {

    override fun getSpans(configuration: MarkwonConfiguration, props: RenderProps): Any? {
        // require means the list item type must already be set on props before this factory runs.
        return if (CoreProps.LIST_ITEM_TYPE.require(props) == CoreProps.ListItemType.BULLET) {
            val drawable = ResourcesCompat.getDrawable(
                context.resources,
                R.drawable.ic_hc_bullet,
                null
            ) ?: return null

            val theme = configuration.theme()
            // The sizes are given in dp and converted on each call: 16 and 22 as ints, and 0.5 as
            // a float.
            TaskListSpan(
                theme,
                drawable,
                context.dpToPx(16),
                context.dpToPx(22),
                context.dpToPxFloat(0.5F)
            )
        } else {
            originSpanFactory.getSpans(configuration, props)
        }
    }
}
