package com.synevik.library.ui.screens.knowledge_base.base

/**
 * What a knowledge base child screen asks of its container: the toolbar title and menu group,
 * the scroll progress of its content, and the password or access gate.
 */
interface KbFragmentListener {
    fun setTitle(title: String)

    fun setScreenType(type: Int)

    fun onScrollOffsetChanged(offset: Float)

    /** 0 - password required, 1 - access restricted */
    fun onContentRestricted(type: Int)
}
