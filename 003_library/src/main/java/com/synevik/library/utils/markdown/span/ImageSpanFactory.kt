/*
 * Turns a Markdown image into two spans over the same text. An AsyncDrawableSpan loads the image
 * from its destination URL through Markwon's configured loader and size resolver. A ClickableSpan
 * passes that same URL to the listener's onLinkClick when the image is tapped.
 */
package com.synevik.library.utils.markdown.span

import android.text.style.ClickableSpan
import android.view.View
import com.synevik.library.utils.markdown.HcArticlePlugin
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.RenderProps
import io.noties.markwon.SpanFactory
import io.noties.markwon.image.AsyncDrawable
import io.noties.markwon.image.AsyncDrawableSpan
import io.noties.markwon.image.ImageProps
import io.noties.markwon.image.ImageSize

class ImageSpanFactory(private val listener: HcArticlePlugin.Listener) : SpanFactory {

    /**
     * Asks for a width of 100 percent and leaves the height null, so the configured size resolver
     * decides the height.
     */
    private fun createImageSize() = ImageSize(
        ImageSize.Dimension(100F, "%"),
        null
    )

    override fun getSpans(configuration: MarkwonConfiguration, props: RenderProps): Any? {
        // require makes the destination mandatory, so an image without one fails here instead of
        // returning spans.
        val url = ImageProps.DESTINATION.require(props)
        val theme = configuration.theme()
        val drawable = AsyncDrawable(
            url,
            configuration.asyncDrawableLoader(),
            configuration.imageSizeResolver(),
            createImageSize()
        )
        // Defaults to false when the prop is not set on this node.
        val isLink = ImageProps.REPLACEMENT_TEXT_IS_LINK.get(props, false)

        return arrayOf(
            AsyncDrawableSpan(theme, drawable, 2, isLink),
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    listener.onLinkClick(url)
                }
            }
        )
    }
}
