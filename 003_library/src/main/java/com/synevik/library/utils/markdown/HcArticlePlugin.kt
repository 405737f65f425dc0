/*
 * A Markwon plugin that sets how article markdown becomes styled text. Markwon calls its hooks
 * while it builds a renderer: configure attaches the info box tag handler to HtmlPlugin,
 * configureTheme sets margins, configureSpansFactory picks span factories per node type, and
 * configureVisitor changes how plain text is emitted. The context is used for dp conversion and
 * heading and list spans, and the listener goes only to the image span factory.
 */
package com.synevik.library.utils.markdown

import android.content.Context
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.markdown.span.HeadingSpanFactory
import com.synevik.library.utils.markdown.span.ImageSpanFactory
import com.synevik.library.utils.markdown.span.ListItemSpanFactory
import com.synevik.library.utils.markdown.span.NodeSpanFactory
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonPlugin
import io.noties.markwon.MarkwonSpansFactory
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.html.HtmlPlugin
import org.commonmark.node.Block
import org.commonmark.node.Heading
import org.commonmark.node.Image
import org.commonmark.node.ListItem
import org.commonmark.node.Text

/**
 * Renders article markdown: HTML info boxes, custom image, heading, block and list spans, and
 * plain Text output.
 */
class HcArticlePlugin(
    private var context: Context,
    private var listener: Listener
) : AbstractMarkwonPlugin() {

    /**
     * One handler instance is kept per plugin and added to HtmlPlugin once, in configure.
     */
    private var infoBoxTagHandler = InfoBoxTagHandler()

    override fun configure(registry: MarkwonPlugin.Registry) {
        // The handler is added only if an HtmlPlugin is available to the registry, so the plugin
        // has to be used together with HtmlPlugin.
        registry.require(HtmlPlugin::class.java) { htmlPlugin ->
            htmlPlugin.addHandler(
                infoBoxTagHandler
            )
        }
    }

    override fun configureTheme(builder: MarkwonTheme.Builder) {
        // A break height of 0 leaves no divider line under headings; the block margin becomes 100
        // dp in pixels, which TaskListSpan multiplies by its indent level.
        builder.headingBreakHeight(0)
            .blockMargin(context.dpToPx(100))
    }

    override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
        // The ListItem factory wraps the one already registered: requireFactory is evaluated as an
        // argument before setFactory replaces it, so the old factory stays reachable inside the
        // new one.
        builder.setFactory(Image::class.java, ImageSpanFactory(listener))
            .setFactory(Heading::class.java, HeadingSpanFactory(context))
            .setFactory(Block::class.java, NodeSpanFactory())
            .setFactory(
                ListItem::class.java,
                ListItemSpanFactory(context, builder.requireFactory(ListItem::class.java))
            )
    }

    override fun configureVisitor(builder: MarkwonVisitor.Builder) {
        // Replaces the default Text visitor with one that appends each literal text to the output
        builder.on(Text::class.java) { visitor, text -> visitor.builder().append(text.literal) }
    }

    /**
     * Implemented by the caller; the plugin only hands it on to ImageSpanFactory.
     */
    interface Listener {
        fun onLinkClick(url: String)
    }

}
