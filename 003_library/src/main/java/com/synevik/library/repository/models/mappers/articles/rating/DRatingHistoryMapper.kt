/*
 * Turns one remote rating record into a RatingHistoryItem, copying its id and type and using the
 * remote article field as the articleId.
 */
package com.synevik.library.repository.models.mappers.articles.rating

import com.synevik.library.ratings.RatingHistoryItem
import com.synevik.library.repository.models.remote.knowledge_base.rating.NRatingData

internal class DRatingHistoryMapper {

    suspend fun mapRatingHistory(
        from: NRatingData
    ): RatingHistoryItem {
        return RatingHistoryItem(
            id = from.id,
            articleId = from.article,
            type = from.type
        )
    }
}
