package com.synevik.library.utils.recycler_view

/**
 * Wraps an Int view type. The value is private, so it only serves to distinguish the type.
 */
@JvmInline
internal value class ViewType(private val viewType: Int)
