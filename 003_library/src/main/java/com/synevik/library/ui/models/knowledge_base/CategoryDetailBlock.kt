package com.synevik.library.ui.models.knowledge_base

/**
 * One row of a category's details list. type: 0 category header, 1 section header, 2 article,
 * 3 section footer. parentId is the section an article or footer belongs to; hidden articles are
 * shown only once their section is expanded, and a footer's articlesCount is how many are hidden.
 */
data class CategoryDetailBlock(
    val type: Int,
    val id: Int = 0,
    val parentId: Int = -1,
    val articleId: Int = -1,
    val title: String = "",
    val description: String? = null,
    val articlesCount: Int = 0,
    val isFirst: Boolean = false,
    val isLast: Boolean = false,
    val isHidden: Boolean = false,
)
