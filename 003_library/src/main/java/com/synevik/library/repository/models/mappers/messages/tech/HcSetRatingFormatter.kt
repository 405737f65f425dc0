/*
 * Turns a rating tech message into localized "chat rated" text by reading the rating value and
 * scale type from the message and mapping known values to named grades.
 */
package com.synevik.library.repository.models.mappers.messages.tech

import android.content.Context
import com.synevik.library.R
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.extensions.formatWithArgs

internal class HcSetRatingFormatter(
    private val context: Context,
    private val message: MessageModel,
) : HcTechMessageFormatter() {

    override fun getText(): CharSequence {
        // A missing rating becomes 0, which matches no grade and prints as "0". A missing type
        // defaults to 3, so the 1-to-3 mapping applies.
        val value = message.tech?.rating ?: 0
        val ratingType = message.tech?.ratingType ?: 3

        // Type 5 uses steps of ten, so 40 gives the good grade, while every other type maps 1 to
        // 3; unknown values are shown as their number.
        val valueString = if (ratingType == 5) {
            when (value) {
                10 -> context.getString(R.string.hc_chat_rating_values_very_poor)
                20 -> context.getString(R.string.hc_chat_rating_values_poor)
                30 -> context.getString(R.string.hc_chat_rating_values_average)
                40 -> context.getString(R.string.hc_chat_rating_values_good)
                50 -> context.getString(R.string.hc_chat_rating_values_excellent)
                else -> value.toString()
            }
        } else {
            when (value) {
                1 -> context.getString(R.string.hc_chat_rating_values_poor)
                2 -> context.getString(R.string.hc_chat_rating_values_average)
                3 -> context.getString(R.string.hc_chat_rating_values_excellent)
                else -> value.toString()
            }
        }

        return context.formatWithArgs(R.string.hc_tech_chat_rated, valueString)
    }
}
