package com.synevik.library.utils.extensions

/**
 * DSL marker of the markdown builders (ListBuilder): an inner builder block can't call the outer
 * builder's members by accident.
 */
@DslMarker
annotation class MarkdownDsl
