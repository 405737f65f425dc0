package com.synevik.library.utils.views.input.text_return_strategy

/**
 * Turns the text typed in the input field into the text that is sent, by the field's input state.
 */
interface TextReturnStrategy {
    fun formatText(text: CharSequence?): String
}
