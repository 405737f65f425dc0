/*
 * Flattens a knowledge-base category into one row list using type codes 0 for the header, 1 for a
 * section header, 2 for an article and 3 for a footer. All of the category's own articles are
 * shown. Each section's articles past the fifth are still emitted but flagged hidden, and the
 * footer carries the hidden count.
 */
package com.synevik.library.repository.models.mappers.categories

import com.synevik.library.ui.models.knowledge_base.CategoryDetailBlock
import com.synevik.library.ui.models.knowledge_base.KbArticle
import com.synevik.library.ui.models.knowledge_base.KbCategory
import com.synevik.library.utils.Mapper

/**
 * Lays a category out as rows: its header, its own articles, then each section that has articles
 * with its header, its articles and, when some are folded away, a footer counting them.
 */
internal class CategoryDetailBlockMapper : Mapper<KbCategory, List<CategoryDetailBlock>> {

    override suspend fun map(from: KbCategory): List<CategoryDetailBlock> {
        val blocks = mutableListOf(
            CategoryDetailBlock(type = 0, id = from.id, title = from.title, description = from.description)
        )
        blocks += articles(from.articles, from.id, folded = false)
        // Sections with no articles are skipped entirely, header included.
        from.sections.filter { it.articles.isNotEmpty() }.forEach { section ->
            blocks += CategoryDetailBlock(
                type = 1, id = section.id, parentId = section.id, title = section.title,
                articlesCount = section.articles.size
            )
            blocks += articles(section.articles, section.id, folded = true)
            // Example: 8 articles give hidden = 3 and a footer counting 3, while 5 or fewer
            // articles give no footer.
            val hidden = section.articles.size - VISIBLE_ARTICLES
            if (hidden > 0) {
                blocks += CategoryDetailBlock(type = 3, parentId = section.id, articlesCount = hidden)
            }
        }
        return blocks
    }

    private fun articles(articles: List<KbArticle>, parentId: Int, folded: Boolean): List<CategoryDetailBlock> {
        // isLast marks the last visible row, not the last row. With 7 folded articles, rows 0 to 4
        // show, index 4 is last and 5 to 6 are hidden; unfolded, every row shows and the final
        // index is last.
        val visible = if (folded) minOf(articles.size, VISIBLE_ARTICLES) else articles.size
        return articles.mapIndexed { index, article ->
            CategoryDetailBlock(
                type = 2, id = article.id, parentId = parentId, articleId = article.id,
                title = article.title, description = article.description,
                isFirst = index == 0, isLast = index == visible - 1, isHidden = index >= visible
            )
        }
    }

    private companion object {
        const val VISIBLE_ARTICLES = 5
    }
}
