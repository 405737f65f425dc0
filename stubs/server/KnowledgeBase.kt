/*
 * Stand-in for the vendor's knowledge-base host: what one organization's KB holds, in memory. seed.json's "kb"
 * gives its host name (cname), header text, languages, password (none: an open KB) and categories with their
 * own articles and their sections' articles, each with a text per locale; the SDK's calls add session tokens,
 * article views and ratings. An article's page is https://<cname>/<locale>/articles/<id>-<slug> (a category's
 * https://<cname>/<locale>/categories/<id>-<slug>): the form that article links take and parse-url reads.
 */
package server

import java.util.concurrent.CopyOnWriteArrayList

class KbLanguage(val langTag: String = "", val primary: Boolean = false, val active: Boolean = true)

/** An entity's title, description and (articles) HTML content in one locale. */
class KbText(val title: String = "", val description: String? = null, val content: String = "") {
    /** The content as plain text. */
    val plain: String
        get() = content.replace(Regex("<[^>]*>"), " ").replace(Regex("\\s+"), " ").replace(Regex(" ([.,;:!?])"), "$1").trim()
}

/** An article: its texts by langTag, the locales it is translated into. */
class KbArticle(val id: Int = 0, val slug: String = "", val texts: Map<String, KbText> = emptyMap())

class KbSection(
    val id: Int = 0,
    val slug: String = "",
    val texts: Map<String, KbText> = emptyMap(),
    val articles: List<KbArticle> = emptyList()
)

class KbCategory(
    val id: Int = 0,
    val slug: String = "",
    val texts: Map<String, KbText> = emptyMap(),
    val articles: List<KbArticle> = emptyList(),
    val sections: List<KbSection> = emptyList()
)

/** An article with the category and (if any) section it sits in. */
class KbPlaced(val article: KbArticle, val category: KbCategory, val section: KbSection?)

/** A view of an article (POST .../viewers), with the KB session token it came with. */
class KbView(val article: Int, val locale: String, val sessionToken: String?, val at: Long = now())

/** A rater's rating of an article: 1 poor, 2 average, 3 great. A PATCH changes the type; id names the rater. */
class KbRating(val id: Int, val article: Int, val locale: String, var type: Int, val sessionToken: String?) {
    var updatedAt = now()
}

/** What parse-url found: "article" or "category" with its id and the URL's locale, else "unknown". */
class KbLink(val kind: String, val id: Int = 0, val locale: String? = null)

class KnowledgeBase(
    val cname: String = "",
    val headerText: String = "",
    val password: String? = null,
    val languages: List<KbLanguage> = emptyList(),
    val categories: List<KbCategory> = emptyList()
) {
    /** Session tokens that authenticate gave out (a protected KB answers only calls that carry one). */
    @Transient val sessionTokens = mutableSetOf<String>()
    @Transient val views = CopyOnWriteArrayList<KbView>()
    /** The latest rating of each rater, by rating id. */
    @Transient val ratings = linkedMapOf<Int, KbRating>()

    val primary: String get() = (languages.firstOrNull { it.primary } ?: languages.first()).langTag

    fun hasLocale(tag: String) = languages.any { it.langTag == tag }

    fun articles(): List<KbPlaced> = categories.flatMap { c ->
        c.articles.map { KbPlaced(it, c, null) } + c.sections.flatMap { s -> s.articles.map { KbPlaced(it, c, s) } }
    }

    fun article(id: Int) = articles().firstOrNull { it.article.id == id }

    fun category(id: Int) = categories.firstOrNull { it.id == id }

    /** The text in the locale, or in the primary locale when the entity has none there. */
    fun text(texts: Map<String, KbText>, locale: String): KbText =
        texts[locale] ?: texts[primary] ?: texts.values.firstOrNull() ?: KbText()

    /** The locale whose text text() gives. */
    fun textLocale(texts: Map<String, KbText>, locale: String): String =
        if (locale in texts) locale else if (primary in texts) primary else texts.keys.firstOrNull() ?: primary

    fun articleUrl(article: KbArticle, locale: String) = "https://$cname/$locale/articles/${article.id}-${article.slug}"

    fun categoryUrl(category: KbCategory, locale: String) = "https://$cname/$locale/categories/${category.id}-${category.slug}"

    /** Reads a URL of this KB's form (http or https, the slug optional); anything else is "unknown". */
    fun parseUrl(url: String): KbLink {
        val unknown = KbLink("unknown")
        val uri = runCatching { java.net.URI(url.trim()) }.getOrNull() ?: return unknown
        if (uri.scheme?.lowercase() !in setOf("http", "https") || !uri.host.equals(cname, ignoreCase = true)) return unknown
        val parts = uri.path.orEmpty().trim('/').split('/')
        if (parts.size != 3 || !hasLocale(parts[0])) return unknown
        val id = parts[2].substringBefore('-').toIntOrNull() ?: return unknown
        return when {
            parts[1] == "articles" && article(id) != null -> KbLink("article", id, parts[0])
            parts[1] == "categories" && category(id) != null -> KbLink("category", id, parts[0])
            else -> unknown
        }
    }

    fun viewers(article: Int) = views.count { it.article == article }

    fun ratingsCount(article: Int): Map<String, Int> = ratings.values.filter { it.article == article }
        .let { r -> mapOf("poor" to r.count { it.type == 1 }, "average" to r.count { it.type == 2 }, "great" to r.count { it.type == 3 }) }
}
