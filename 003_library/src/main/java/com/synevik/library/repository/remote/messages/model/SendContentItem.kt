/*
 * Describes one node of message content as a tree for Gson to serialize, where each item may carry
 * text, a link, code or format attributes and a list of child items of the same type. The fields
 * are private and set only through the constructor, so callers assemble items with the nested
 * Builder, chaining with-calls and finishing with build(). Nested items are built first and passed
 * in through withChildren.
 */
package com.synevik.library.repository.remote.messages.model

import com.google.gson.annotations.SerializedName

class SendContentItem(
    @SerializedName("text")
    private val text: String? = null,

    @SerializedName("id")
    private val id: Int? = null,
    @SerializedName("kind")
    private val kind: String? = null,

    @SerializedName("type")
    private val type: String? = null,
    @SerializedName("href")
    private val href: String? = null,
    @SerializedName("src")
    private val src: String? = null,
    @SerializedName("code")
    private val code: String? = null,
    @SerializedName("inline")
    private val inline: Boolean? = null,
    @SerializedName("format")
    private val format: String? = null,
    @SerializedName("children")
    private val children: List<SendContentItem>? = null,
) {
    companion object

    /**
     * Mutable staging copy of the item's fields. id, kind and src have no setter here, so build()
     * always passes null for them.
     */
    class Builder {
        private var text: String? = null
        private var id: Int? = null
        private var kind: String? = null
        private var type: String? = null
        private var href: String? = null
        private var src: String? = null
        private var code: String? = null
        private var inline: Boolean? = null
        private var format: String? = null
        private var children: List<SendContentItem>? = null

        fun getType(): String? {
            return type
        }

        /**
         * Unlike withType, this returns nothing and accepts null, so it can clear the type but
         * cannot be chained.
         */
        fun setType(type: String?) {
            this.type = type
        }

        fun withText(text: String) = apply { this.text = text }
        fun withType(type: String) = apply { this.type = type }
        fun withHref(href: String) = apply { this.href = href }
        fun withCode(code: String) = apply { this.code = code }
        fun withInline(inline: Boolean) = apply { this.inline = inline }
        fun withFormat(format: String) = apply { this.format = format }
        fun withChildren(children: List<SendContentItem>) = apply { this.children = children }
        /**
         * The arguments must keep the constructor's parameter order, because several neighbours
         * are Strings and a swap would still compile.
         */
        fun build() = SendContentItem(text, id, kind, type, href, src, code, inline, format, children)
    }
}
