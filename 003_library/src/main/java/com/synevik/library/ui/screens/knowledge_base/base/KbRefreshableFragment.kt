package com.synevik.library.ui.screens.knowledge_base.base

/**
 * A knowledge base screen that reloads its content, for example after the locale changed.
 */
interface KbRefreshableFragment {
    fun refresh()
}
