/*
 * Stand-in for the vendor's knowledge-base host (the SDK's KbApi): config, categories, articles, previews,
 * search, ratings, article views, parse-url and the password sign-in of a protected KB, all answered from the
 * organization's KnowledgeBase. Every call carries the product credentials; a KB with a password answers 403
 * "password_authorization_required" unless the call's Session-Token header is one that authenticate gave out.
 */
package server

import java.util.UUID

private const val KB = "/{org}/crunch/api/knowledge-base/"

fun Routes.kbRoutes() {

    route("GET", KB + "config") {
        val kb = kb()
        mapOf("data" to listOf(mapOf(
            "headerText" to kb.headerText, "cname" to kb.cname, "hasPublishedArticles" to kb.articles().isNotEmpty(),
            "languages" to kb.languages.map { mapOf("langTag" to it.langTag, "primary" to it.primary, "active" to it.active) }
        )))
    }

    route("POST", KB + "authenticate") {
        val kb = kb(open = true)
        val password = json().get("password")?.takeIf { it.isJsonPrimitive }?.asString
        if (kb.password != null && password != kb.password) throw HttpError(401, "unauthorized", "Wrong password")
        mapOf("sessionToken" to UUID.randomUUID().toString().also { kb.sessionTokens += it })
    }

    localized("GET", "categories") { kb, locale -> mapOf("data" to kb.categories.map { kb.categoryJson(it, locale) }) }

    localized("GET", "categories/{categoryId}") { kb, locale ->
        val category = kb.category(int("categoryId")) ?: throw HttpError(404, "not_found", "No category ${get("categoryId")}")
        mapOf("data" to kb.categoryJson(category, locale) + mapOf(
            "articles" to category.articles.map { kb.articleJson(KbPlaced(it, category, null), locale) },
            "sections" to category.sections.map { s ->
                kb.sectionJson(category, s, locale) + ("articles" to s.articles.map { kb.articleJson(KbPlaced(it, category, s), locale) })
            }
        ))
    }

    localized("GET", "articles/{articleId}") { kb, locale -> mapOf("data" to kb.articleJson(article(kb), locale, full = true)) }

    // The chat's article bubble: no "data" wrapper.
    localized("GET", "articles/{articleId}/preview") { kb, locale ->
        val article = article(kb).article
        val text = kb.text(article.texts, locale)
        mapOf("id" to article.id, "title" to text.title, "preview" to text.plain.take(PREVIEW),
            "langTag" to kb.textLocale(article.texts, locale))
    }

    // Categories, sections and articles whose text in the locale holds the query (case ignored).
    localized("GET", "search") { kb, locale ->
        val query = param("query").orEmpty().trim()
        fun KbText.hits() = query.isNotEmpty() && listOf(title, description.orEmpty(), plain).any { it.contains(query, true) }
        val categories = kb.categories.filter { kb.text(it.texts, locale).hits() }
        val sections = kb.categories.flatMap { c -> c.sections.map { c to it } }.filter { kb.text(it.second.texts, locale).hits() }
        val articles = kb.articles().filter { kb.text(it.article.texts, locale).hits() }
        mapOf("data" to mapOf(
            "entities" to mapOf(
                "categories" to categories.map { kb.categoryJson(it, locale) },
                "sections" to sections.map { (c, s) -> kb.sectionJson(c, s, locale) },
                "articles" to articles.map { kb.articleJson(it, locale) }
            ),
            "resultsCount" to categories.size + sections.size + articles.size
        ))
    }

    // A first rating: its id names the rater for later PATCHes.
    localized("POST", "articles/{articleId}/ratings") { kb, locale ->
        val rating = KbRating(state.id(), article(kb).article.id, locale, ratingType(), req.getHeader("Session-Token"))
        kb.ratings[rating.id] = rating
        ratingAnswer(rating)
    }

    route("PATCH", KB + "ratings/{ratingId}") {
        val kb = kb()
        val rating = kb.ratings[int("ratingId")] ?: throw HttpError(404, "not_found", "No rating ${get("ratingId")}")
        val body = json()
        for ((key, value) in listOf("article" to rating.article, "id" to rating.id)) {
            body.get(key)?.let { if (!it.isJsonPrimitive || it.asString != value.toString()) throw HttpError(400, "invalid", "$key is not $value") }
        }
        rating.type = ratingType()
        rating.updatedAt = now()
        ratingAnswer(rating)
    }

    localized("POST", "articles/{articleId}/viewers") { kb, locale ->
        kb.views += KbView(article(kb).article.id, locale, req.getHeader("Session-Token"))
        emptyMap<String, Any>()
    }

    route("GET", KB + "parse-url") {
        val kb = kb()
        val link = kb.parseUrl(param("url") ?: throw HttpError(400, "invalid", "url missing"))
        mapOf("data" to mapOf("kind" to link.kind, "id" to link.id, "locale" to link.locale).filterValues { it != null })
    }
}

private const val PREVIEW = 200

/**
 * A route under "<locale>/": the handler gets the KB and the locale; a locale the KB lacks is a 404. An empty
 * locale segment ("//", which the SDK sends before its first config) means the primary locale, once the connector
 * lets such URIs through (Jetty's default UriCompliance answers them 400 first).
 */
private fun Routes.localized(method: String, path: String, handler: Call.(KnowledgeBase, String) -> Any?) {
    route(method, KB + "{locale}/" + path) {
        val kb = kb()
        val locale = java.net.URLDecoder.decode(get("locale"), "utf-8")
        if (!kb.hasLocale(locale)) throw HttpError(404, "locale_not_found", "No locale $locale")
        handler(kb, locale)
    }
    route(method, KB + "/" + path) { kb().let { handler(it, it.primary) } }
}

/** The organization's KB, once the product credentials check out and (unless open) the KB's password is satisfied. */
private fun Call.kb(open: Boolean = false): KnowledgeBase {
    application()
    val kb = organization.kb ?: throw HttpError(404, "not_found", "No knowledge base for ${get("org")}")
    if (!open && kb.password != null && req.getHeader("Session-Token") !in kb.sessionTokens) {
        throw HttpError(403, "password_authorization_required", "Password required")
    }
    return kb
}

private fun Call.article(kb: KnowledgeBase) =
    kb.article(int("articleId")) ?: throw HttpError(404, "not_found", "No article ${get("articleId")}")

private fun Call.ratingType(): Int = json().get("type")?.takeIf { it.isJsonPrimitive }?.asString?.toIntOrNull()
    ?.takeIf { it in 1..3 } ?: throw HttpError(422, "invalid_rating", "type must be 1, 2 or 3")

private fun ratingAnswer(rating: KbRating) =
    mapOf("data" to mapOf("id" to rating.id, "type" to rating.type), "message" to mapOf("info" to "Rating saved"))

private fun KnowledgeBase.categoryJson(c: KbCategory, locale: String): Map<String, Any?> {
    val text = text(c.texts, locale)
    return mapOf("id" to c.id, "slug" to c.slug, "title" to text.title, "description" to text.description,
        "hasPublishedArticles" to (c.articles.isNotEmpty() || c.sections.any { it.articles.isNotEmpty() }))
}

private fun KnowledgeBase.sectionJson(c: KbCategory, s: KbSection, locale: String): Map<String, Any?> =
    mapOf("id" to s.id, "slug" to s.slug, "title" to text(s.texts, locale).title, "category" to c.id,
        "categorySlug" to c.slug, "articlesCount" to s.articles.size, "hasPublishedArticles" to s.articles.isNotEmpty())

/** An article in the locale (its primary text where it has none there); full adds what the article screen reads. */
private fun KnowledgeBase.articleJson(p: KbPlaced, locale: String, full: Boolean = false): Map<String, Any?> {
    val a = p.article
    val text = text(a.texts, locale)
    val short = mapOf("id" to a.id, "slug" to a.slug, "title" to text.title, "description" to text.description)
    if (!full) return short
    fun parent(id: Int, texts: Map<String, KbText>) =
        mapOf("id" to id, "title" to text(texts, locale).title, "primaryTitle" to text(texts, primary).title)
    return short + mapOf(
        "content" to text.content, "preview" to text.plain.take(PREVIEW), "translations" to a.texts.keys.toList(),
        "url" to articleUrl(a, locale), "status" to "published",
        "category" to parent(p.category.id, p.category.texts),
        "viewers" to viewers(a.id), "ratingsCount" to ratingsCount(a.id)
    ) + (p.section?.let { mapOf("section" to parent(it.id, it.texts)) } ?: emptyMap())
}
