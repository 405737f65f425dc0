/*
 * Normalises typed decimal text after trimIndent.
 */
package com.synevik.library.utils.views.input.text_return_strategy

class FloatTextReturnStrategy : TextReturnStrategy {
    // Strips leading zeros and trailing fractional zeros, and a dangling decimal point
    override fun formatText(text: CharSequence?): String {
        val sb = StringBuilder(text?.toString()?.trimIndent() ?: "")
        if (sb.isBlank()) return ""
        // Inputs of one or two characters skip this block, so "05" stays "05" while "005" becomes
        // "5".
        if (sb.length > 2) {
            // The last digit stays, so "000" becomes "0".
            while (sb.getOrNull(0) == '0' && sb.length > 1) {
                sb.delete(0, 1)
            }

            // For example, "00.5" becomes ".5", which this turns into "0.5".
            if (sb.firstOrNull() == '.') sb.insert(0, "0")
            // Zeros are trimmed only when a point exists, so "100" keeps its zeros; "2.000" ends
            // as "2.", and the point is removed below.
            if (sb.contains('.') && sb.last() == '0') {
                while (sb.last() == '0') {
                    sb.delete(sb.lastIndex, sb.lastIndex + 1)
                }
            }
        }

        if (sb.lastOrNull() == '.') {
            sb.delete(sb.length - 1, sb.length)
            // A lone "." would otherwise end empty, so it becomes "0".
            if (sb.isBlank()) sb.append(0)
        }
        return sb.toString()
    }
}
