/*
 * Retrofit calls under api/knowledge-base; most take the locale as a path segment, so the same
 * article is fetched per language. A rating is created under its article and later changed by its
 * rating id.
 */
package com.synevik.library.repository.remote.api

import com.synevik.library.repository.models.remote.application.NParseUrlResult
import com.synevik.library.repository.models.remote.knowledge_base.article.NKbArticleResponse
import com.synevik.library.repository.models.remote.knowledge_base.authentication.NKbAuthenticationResponse
import com.synevik.library.repository.models.remote.knowledge_base.categories.NCategoryDetailsResponse
import com.synevik.library.repository.models.remote.knowledge_base.categories.NKbCategoriesResponse
import com.synevik.library.repository.models.remote.knowledge_base.config.NKbConfigResponse
import com.synevik.library.repository.models.remote.knowledge_base.rating.NRatingResponse
import com.synevik.library.repository.models.remote.knowledge_base.search.NKbSearchResponse
import com.synevik.library.repository.remote.messages.model.KbOutModel
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Knowledge-base calls; protected bases need the Session-Token header that
 * KbRegistrationInterceptor adds after authenticate.
 */
@JvmSuppressWildcards
interface KbApi {

    @GET("api/knowledge-base/config")
    suspend fun getKnowledgeBaseConfigAsync(): NKbConfigResponse

    /**
     * Locale "en" gives api/knowledge-base/en/categories.
     */
    @GET("api/knowledge-base/{locale}/categories")
    suspend fun getKbCategoriesAsync(@Path("locale") locale: String): NKbCategoriesResponse

    @GET("api/knowledge-base/{locale}/categories/{categoryId}")
    suspend fun getKbCategoryAsync(
        @Path("locale") locale: String,
        @Path("categoryId") categoryId: Int
    ): NCategoryDetailsResponse

    @GET("api/knowledge-base/{locale}/articles/{articleId}")
    suspend fun getKbArticleAsync(
        @Path("locale") locale: String,
        @Path("articleId") articleId: Int
    ): NKbArticleResponse

    @GET("api/knowledge-base/{locale}/articles/{articleId}/preview")
    suspend fun getKbArticlePreviewAsync(
        @Path("articleId") articleId: Int,
        @Path("locale") locale: String
    ): KbOutModel

    /**
     * Each map pair becomes one query parameter after the locale path.
     */
    @GET("api/knowledge-base/{locale}/search")
    suspend fun searchKbArticlesAsync(
        @Path("locale") locale: String,
        @QueryMap query: Map<String, String>
    ): NKbSearchResponse

    /**
     * Changes an existing rating by its id; the params map is the JSON body.
     */
    @PATCH("api/knowledge-base/ratings/{ratingId}")
    suspend fun updateRateKbArticleAsync(
        @Path("ratingId") ratingId: Int,
        @Body params: Map<String, Any>
    ): NRatingResponse

    /**
     * Creates the first rating for an article; later edits go through updateRateKbArticleAsync.
     */
    @POST("api/knowledge-base/{locale}/articles/{articleId}/ratings")
    suspend fun rateKbArticleAsync(
        @Path("locale") locale: String?,
        @Path("articleId") articleId: Int,
        @Body data: Map<String, Any>
    ): NRatingResponse

    /**
     * Posts to the article's viewers path; nothing is read back.
     */
    @POST("api/knowledge-base/{locale}/articles/{articleId}/viewers")
    suspend fun updateArticleViewers(
        @Path("locale") locale: String,
        @Path("articleId") articleId: Int
    )

    /**
     * Retrofit URL-encodes the given url as the value of the url query parameter.
     */
    @GET("api/knowledge-base/parse-url")
    suspend fun parseUrlAsync(@Query("url") url: String): NParseUrlResult

    /**
     * The body is a string map serialized as JSON.
     */
    @POST("api/knowledge-base/authenticate")
    suspend fun authenticate(@Body body: Map<String, String?>): NKbAuthenticationResponse
}
