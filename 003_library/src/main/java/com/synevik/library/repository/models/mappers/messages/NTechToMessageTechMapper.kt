package com.synevik.library.repository.models.mappers.messages

import com.synevik.library.repository.models.remote.messages.NTechData
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.Mapper
import java.util.concurrent.TimeUnit

internal class NTechToMessageTechMapper : Mapper<NTechData, MessageModel.Tech> {

    /**
     * Null or unrecognised unit names map to a null unit.
     */
    private fun parseTimeUnit(strUnit: String?) = when (strUnit) {
        "days" -> TimeUnit.DAYS
        "hours" -> TimeUnit.HOURS
        "minutes" -> TimeUnit.MINUTES
        "seconds" -> TimeUnit.SECONDS
        else -> null
    }

    override suspend fun map(from: NTechData): MessageModel.Tech {
        // The rating scale (3 or 5) stands as priority, 3 when missing, and isEnabled holds only
        // when status is exactly 1.
        return MessageModel.Tech(
            priority = from.ratingType ?: 3,
            isEnabled = from.status == 1,
            amount = from.interval,
            unit = parseTimeUnit(from.unit),
            text = from.value?.trimIndent().orEmpty(),
            time = from.snoozedUntil?.time,
            timeLabel = when {
                // Needs both interval and unit. For example, 5 with "hours" gives "5h", and an
                // empty unit gives "5".
                from.interval == null -> null
                from.unit == null -> null
                else -> "${from.interval}${from.unit.firstOrNull() ?: ""}"
            },
            status = from.status,
            rating = from.rating,
            ratingType = from.ratingType,
            agentId = from.agentId ?: from.to,
        )
    }
}
