/*
 * Models one node of a rich-content tree that Gson reads from JSON. Each node can nest further
 * nodes through children, to any depth. Because this is a plain class, toString, hashCode and
 * equals are written by hand. All three cover the same twelve fields in the same order, including
 * the private kind. So two nodes with identical content and identical subtrees compare equal and
 * hash alike.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

class NContentItem {

    @SerializedName("text")
    val text: String? = null

    @SerializedName("id")
    val id: Int? = null

    /**
     * Because it is private, only the three overrides below read it, yet it still decides
     * equality.
     */
    @SerializedName("kind")
    private val kind: String? = null

    @SerializedName("type")
    val type: String? = null

    @SerializedName("href")
    val href: String? = null

    @SerializedName("src")
    val src: String? = null

    @SerializedName("width")
    val width: String? = null

    @SerializedName("height")
    val height: String? = null

    @SerializedName("code")
    val code: String? = null

    @SerializedName("inline")
    val inline: Boolean? = null

    @SerializedName("format")
    val format: String? = null

    /**
     * Lists compare element by element, so equals and hashCode recurse through the whole subtree.
     */
    @SerializedName("children")
    val children: List<NContentItem>? = null

    override fun toString(): String {
        return "NContentItem(text=$text, id=$id, kind=$kind, type=$type, href=$href, src=$src, width=$width, height=$height, code=$code, inline=$inline, format=$format, children=$children)"
    }

    /**
     * Folds the fields together by multiplying by 31, with a null field counting as 0. For
     * example, with only text set, the result is text.hashCode() times 31 to the eleventh power,
     * and the Int overflow wraps silently.
     */
    override fun hashCode(): Int {
        var result = text?.hashCode() ?: 0
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (kind?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (href?.hashCode() ?: 0)
        result = 31 * result + (src?.hashCode() ?: 0)
        result = 31 * result + (width?.hashCode() ?: 0)
        result = 31 * result + (height?.hashCode() ?: 0)
        result = 31 * result + (code?.hashCode() ?: 0)
        result = 31 * result + (inline?.hashCode() ?: 0)
        result = 31 * result + (format?.hashCode() ?: 0)
        result = 31 * result + (children?.hashCode() ?: 0)
        return result
    }

    /**
     * Each when block returns false at the first field that differs. An empty branch means the
     * field matched, and control falls through to the next block.
     */
    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            // This also covers null, since null is never an NContentItem.
            other !is NContentItem -> return false
            text == other.text -> {
            }
            else -> return false
        }
        when {
            id == other.id -> {
            }
            else -> return false
        }
        when {
            kind == other.kind -> {
            }
            else -> return false
        }
        when {
            type == other.type -> {
            }
            else -> return false
        }
        when {
            href == other.href -> {
            }
            else -> return false
        }
        when {
            src == other.src -> {
            }
            else -> return false
        }
        when {
            width == other.width -> {
            }
            else -> return false
        }
        when {
            height == other.height -> {
            }
            else -> return false
        }
        when {
            code == other.code -> {
            }
            else -> return false
        }
        when {
            inline == other.inline -> {
            }
            else -> return false
        }
        when {
            format == other.format -> {
            }
            else -> return false
        }
        when {
            children == other.children -> {
            }
            else -> return false
        }
        // This line is reached only when all twelve fields matched.
        return true
    }
}
