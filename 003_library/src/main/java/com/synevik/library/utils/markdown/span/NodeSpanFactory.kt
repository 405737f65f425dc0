package com.synevik.library.utils.markdown.span

import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.RenderProps
import io.noties.markwon.SpanFactory

/**
 * Span factory registered for the Block node type. Block nodes get no span of their own: their
 * text keeps the spans of the concrete nodes inside them.
 */
class NodeSpanFactory : SpanFactory {
    override fun getSpans(configuration: MarkwonConfiguration, props: RenderProps): Any? = null
}
