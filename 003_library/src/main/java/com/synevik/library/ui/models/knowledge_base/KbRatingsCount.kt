/*
 * A Parcelable tally of poor, average and great ratings for display.
 */
package com.synevik.library.ui.models.knowledge_base

import android.os.Parcelable

import com.synevik.library.repository.models.remote.knowledge_base.NKbRatingsCount

import kotlinx.parcelize.Parcelize

@Parcelize
class KbRatingsCount(
    val poorCount: Int,
    val averageCount: Int,
    val greatCount: Int
) : Parcelable {

    /**
     * Copies each count from the remote NKbRatingsCount model, field by field.
     */
    constructor(ratings: NKbRatingsCount) : this(
        poorCount = ratings.poor,
        averageCount = ratings.average,
        greatCount = ratings.great
    )
}
