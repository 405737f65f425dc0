/*
 * Sealed row types for a knowledge base search list: header, article, category or section.
 */
package com.synevik.library.ui.models.knowledge_base

sealed class KbSearchItem {

    data object Header : KbSearchItem()

    class Article(val article: KbArticle) : KbSearchItem()

    class Category(val category: KbCategory) : KbSearchItem()

    class Section(val section: KbSection) : KbSearchItem()
}
