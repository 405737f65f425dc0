package com.synevik.library.utils.views.input.text_return_strategy

class DateTextReturnStrategy : TextReturnStrategy {
    /**
     * The field shows the date as "MM / dd / yyyy"; it is sent without the spaces, "03/07/2024".
     * Null input gives an empty string.
     */
    override fun formatText(text: CharSequence?) = text?.toString()?.filterNot { it.isWhitespace() } ?: ""
}
