/*
 * Maps content-block type strings to constants; fromValue matches exactly, case included, and
 * returns NONE for null or unrecognised input.
 */
package com.synevik.library.ui.models.messages

enum class HcContentBlock(val value: String) {
    NONE(""),
    BLOCK("block"),
    TEXT("text"),
    CODE("code"),
    IMAGE("image"),
    BLOCKQUOTE("blockquote"),
    LOCATION("location"),
    VIDEO("video"),
    KNOWLEDGE_BASE("knowledgeBase");

    companion object {
        fun fromValue(value: String?) = entries.firstOrNull { it.value == value } ?: NONE
    }
}
