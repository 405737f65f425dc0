/*
 * Builds the rating buttons, each pairing an icon, a label and the value reported when that button
 * is chosen. HCRatingBlock adds one icon per model in list order and finds a touched icon's model
 * by that same index.
 */
package com.synevik.library.utils.views.rating_view

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.synevik.library.R

class ButtonModel(
    @param:DrawableRes val iconRes: Int,
    @StringRes val textRes: Int,
    val value: Int
) {
	companion object {
		fun createButtons(ratingType: Int, isInverted: Boolean): List<ButtonModel> {
			// Type 3 yields three buttons valued 1 to 3; any other type yields five valued 10 to
			// 50 in steps of 10.
			val models = if (ratingType == 3) {
				listOf(
					ButtonModel(
						R.drawable.ic_hc_rating_sad,
						R.string.hc_chat_rating_values_poor,
						1
					),
					ButtonModel(
						R.drawable.ic_hc_rating_indifferent,
						R.string.hc_chat_rating_values_average,
						2
					),
					ButtonModel(
						R.drawable.ic_hc_rating_happiness,
						R.string.hc_chat_rating_values_excellent,
						3
					)
				)
			} else {
				listOf(
					ButtonModel(
						R.drawable.ic_hc_rating_very_bad,
						R.string.hc_chat_rating_values_very_poor,
						10
					),
					ButtonModel(
						R.drawable.ic_hc_rating_sad,
						R.string.hc_chat_rating_values_poor,
						20
					),
					ButtonModel(
						R.drawable.ic_hc_rating_indifferent,
						R.string.hc_chat_rating_values_average,
						30
					),
					ButtonModel(
						R.drawable.ic_hc_rating_happiness,
						R.string.hc_chat_rating_values_good,
						40
					),
					ButtonModel(
						R.drawable.ic_hc_rating_great,
						R.string.hc_chat_rating_values_excellent,
						50
					)
				)
			}

			// Only the order changes, so an inverted type 3 list starts with the button valued 3.
			if (isInverted) {
				return models.reversed()
			}

			return models
		}
	}
}
