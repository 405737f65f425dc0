package com.synevik.library.utils.views.input.text_return_strategy

import com.synevik.library.utils.extensions.ensureProtocol

class UrlReturnStrategy : TextReturnStrategy {
    override fun formatText(text: CharSequence?): String {
        // Null input gives an empty string rather than a bare scheme.
        return text?.toString()?.trimIndent()?.ensureProtocol("https://") ?: ""
    }
}
