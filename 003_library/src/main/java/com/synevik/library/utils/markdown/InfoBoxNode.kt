/*
 * A custom commonmark node that hands itself to the visitor's generic visit.
 */
package com.synevik.library.utils.markdown

import org.commonmark.node.CustomNode
import org.commonmark.node.Visitor

class InfoBoxNode : CustomNode() {
    override fun accept(visitor: Visitor) {
        visitor.visit(this)
    }
}
