/*
 * Returns the input passed through trimIndent, or "" for null.
 */
package com.synevik.library.utils.views.input.text_return_strategy

class RawTextReturnStrategy : TextReturnStrategy {
    override fun formatText(text: CharSequence?) = text?.toString()?.trimIndent() ?: ""
}
