package com.synevik.library.utils.recycler_view

/**
 * Wraps an Int view type; value is the type itself.
 */
@JvmInline
internal value class ViewType(val value: Int)
