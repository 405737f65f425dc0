/*
 * Collects list item strings, each built by running a StringBuilder lambda, for the Markdown list
 * helpers.
 */
package com.synevik.library.utils.extensions

@MarkdownDsl
class ListBuilder {
    private val itemList = mutableListOf<String>()
    
    fun appendItem(builder: StringBuilder.() -> Unit) {
        itemList.add(buildString(builder))
    }
    
    fun getItems(): List<String> = itemList
}
