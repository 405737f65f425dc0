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
        // Title falls back to displayName, then label. Priority defaults to 3, and isEnabled holds
        // only when status is exactly 1.
        return MessageModel.Tech(
            id = from.id,
            title = from.title ?: from.displayName ?: from.label,
            rank = from.rank,
            icon = from.icon,
            position = from.position,
            priority = from.priority ?: 3,
            isEnabled = from.status == 1,
            amount = from.amount,
            unit = parseTimeUnit(from.unitName),
            text = from.text?.trimIndent().orEmpty(),
            count = from.count,
            time = from.timeData?.time,
            subtitle = from.subtitle,
            caption = from.caption,
            order = from.order,
            isVisible = from.isVisible,
            timeLabel = when {
                // Needs both amount and unitName. For example, amount 5 with "hours" gives "5h",
                // and an empty unitName gives "5".
                from.amount == null -> null
                from.unitName == null -> null
                else -> "${from.amount}${from.unitName.firstOrNull() ?: ""}"
            },
            hint = from.hint
        )
    }
}
