/*
 * Checks the knowledge base mappers on JSON parsed by Gson. KbCategoryMapper turns a category with
 * its own article and two sections into the model. CategoryDetailBlockMapper flattens that model
 * into typed rows, folding articles past five. KbSearchMapper orders search results. The shared
 * categoryJson and the article builder feed the first two tests.
 */
package com.synevik.library.repository.models.mappers

import com.google.gson.Gson
import com.synevik.library.repository.models.mappers.categories.CategoryDetailBlockMapper
import com.synevik.library.repository.models.mappers.categories.KbCategoryMapper
import com.synevik.library.repository.models.mappers.search.KbSearchMapper
import com.synevik.library.repository.models.remote.knowledge_base.categories.NCategoryDetailsResponse
import com.synevik.library.repository.models.remote.knowledge_base.search.NKbSearchResponse
import com.synevik.library.ui.models.knowledge_base.KbLocale
import com.synevik.library.ui.models.knowledge_base.KbSearchItem
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class KbMappersTest {

    /**
     * Its second value, de, is the current locale the articles report, so only articles listing de
     * among their translations count as translated.
     */
    private val locale = KbLocale("en", "de")

    /**
     * Each article built here sits in section 20 with 3 great ratings. Its translations are the
     * language codes passed, none by default.
     */
    private fun article(id: Int, vararg translations: String) =
        """{"id":$id,"title":"Article $id","slug":"a-$id","viewers":7,"author":3,
           "section":{"id":20,"title":"Setup"},"ratingsCount":{"poor":1,"average":2,"great":3},
           "translations":[${translations.joinToString(",") { "\"$it\"" }}]}"""

    /**
     * Holds the category's own article 1 without translations, section 20 with six articles 11 to
     * 16 in en and de, and section 21 with no articles, slug or description.
     */
    private val categoryJson = """{"data":{"id":5,"title":"Getting started","slug":"start",
        "description":"First steps","hasPublishedArticles":true,
        "articles":[${article(1)}],
        "sections":[
          {"id":20,"title":"Setup","slug":"setup","categoryId":5,"articlesCount":6,"hasPublishedArticles":false,
           "articles":[${(11..16).joinToString(",") { article(it, "en", "de") }}]},
          {"id":21,"title":"Empty","hasPublishedArticles":false,"articles":[]}
        ]}}"""

    /**
     * Maps only the data object of the response, inside runBlocking.
     */
    private fun category() = runBlocking {
        KbCategoryMapper(locale).map(Gson().fromJson(categoryJson, NCategoryDetailsResponse::class.java).data)
    }

    @Test
    fun categoryWithSectionsMapsItsSectionsAndArticles() {
        val category = category()

        assertEquals("Getting started", category.title)
        assertEquals(listOf(20, 21), category.sections.map { it.id })
        val setup = category.sections[0]
        assertEquals(5, setup.category)
        assertEquals(6, setup.articles.size)
        val article = setup.articles[0]
        assertEquals("Article 11", article.title)
        assertEquals(20, article.section?.id)
        assertEquals(3, article.ratingsCount?.greatCount)
        assertTrue(article.isArticleTranslated)
        assertEquals("de", article.currentLocale.current)
        // the category's own article has no translation into the current language
        assertFalse(category.articles.single().isArticleTranslated)
        // a missing description stays null, a missing slug becomes empty
        assertEquals("", category.sections[1].slug)
    }

    @Test
    fun categoryDetailsFoldArticlesBeyondFiveBehindAFooter() {
        val blocks = runBlocking { CategoryDetailBlockMapper().map(category()) }

        assertEquals(listOf(0, 2, 1, 2, 2, 2, 2, 2, 2, 3), blocks.map { it.type })
        val sectionArticles = blocks.filter { it.type == 2 && it.parentId == 20 }
        assertEquals(listOf(false, false, false, false, false, true), sectionArticles.map { it.isHidden })
        assertTrue(sectionArticles[4].isLast)
        assertEquals(16, sectionArticles[5].articleId)
        assertEquals(1, blocks.last().articlesCount)
        // a section without articles gets no rows
        assertTrue(blocks.none { it.id == 21 })
    }

    @Test
    fun searchResultsListCategoriesThenSectionsThenArticles() {
        val json = """{"data":{"resultsCount":3,"entities":{
            "categories":[{"id":5,"title":"Getting started","hasPublishedArticles":true}],
            "sections":[{"id":20,"title":"Setup","hasPublishedArticles":true}],
            "articles":[${article(11, "en")}]}}}"""

        val items = runBlocking {
            KbSearchMapper(locale).map(Gson().fromJson(json, NKbSearchResponse::class.java))
        }

        assertEquals(3, items.size)
        assertEquals(5, (items[0] as KbSearchItem.Category).category.id)
        assertEquals(20, (items[1] as KbSearchItem.Section).section.id)
        val article = (items[2] as KbSearchItem.Article).article
        assertEquals(11, article.id)
        assertNull(article.category)
    }
}
