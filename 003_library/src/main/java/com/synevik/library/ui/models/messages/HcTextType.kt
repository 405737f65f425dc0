/*
 * Maps text-type strings to constants, falling back to TEXT for null or unmatched input.
 */
package com.synevik.library.ui.models.messages

enum class HcTextType(val value: String) {
    TEXT("text"),
    CODE("code"),
    LINK("link");

    companion object {
        fun fromValue(value: String?): HcTextType {
            return entries.firstOrNull { it.value == value } ?: TEXT
        }
    }
}
