package com.synevik.library.ui.models.messages

import com.synevik.library.utils.uri.SUri

/**
 * One piece of a message's content. content is the piece as plain text (a text, a link, a
 * code block's code); Emoji, System, Bot and Link are texts shown their own way.
 */
sealed class MessagePart {

    abstract val content: String

    /**
     * value is the styled text when there is one, kept out of the JSON that the host gets;
     * textContent the plain text.
     */
    open class Text(
        @Transient val value: CharSequence? = null,
        textContent: String = value?.toString().orEmpty(),
    ) : MessagePart() {
        val text: String = textContent
        override val content: String
            get() = text
    }

    class Emoji(text: String) : Text(text)

    class System(text: CharSequence) : Text(text)

    class Bot(text: String) : Text(text)

    class Link(val url: String) : Text(url)

    class Code(val value: String) : MessagePart() {
        val code: String
            get() = value
        override val content: String
            get() = value
    }

    /**
     * An image by its address, or by its local file while it is being sent.
     */
    class Image(val url: String? = null, val uri: SUri? = null) : MessagePart() {
        val imageUrl: String?
            get() = url
        override val content: String
            get() = url.orEmpty()
    }

    class Video(val url: String) : MessagePart() {
        val video: String
            get() = url
        override val content: String
            get() = url
    }

    class Story(val type: Type) : MessagePart() {
        val value: Type
            get() = type
        val story: Type
            get() = type
        override val content: String
            get() = type.url

        sealed class Type(val url: String) {
            class Instagram(url: String, val width: Int?, val height: Int?) : Type(url)
        }
    }

    class File(val file: MessageModel.File) : MessagePart() {
        override val content: String
            get() = file.name.orEmpty()
    }

    class Article(val article: MessageModel.Article) : MessagePart() {
        val value: MessageModel.Article
            get() = article
        override val content: String
            get() = article.title.orEmpty()
    }

    class Location(val location: MessageModel.Location) : MessagePart() {
        override val content: String
            get() = location.title.orEmpty()
    }

    /**
     * A quote holding other parts.
     */
    class BlockQuote(val value: List<MessagePart>) : MessagePart() {
        val parts: List<MessagePart>
            get() = value
        val items: List<MessagePart>
            get() = value
        override val content: String
            get() = value.joinToString("\n") { it.content }
    }
}
