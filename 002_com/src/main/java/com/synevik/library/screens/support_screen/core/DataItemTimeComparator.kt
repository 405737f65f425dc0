/*
 * Orders conversation items by attributes.timeMillis, ascending, so earlier messages come first.
 */
package com.synevik.library.screens.support_screen.core

import com.synevik.library.core.repository.models.remote.conversation.DataItem
import kotlin.comparisons.compareValues

object DataItemTimeComparator : Comparator<DataItem> {
    /**
     * Equal times compare as 0, so a stable sort keeps their existing order.
     */
    override fun compare(a: DataItem, b: DataItem) =
        compareValues(a.attributes.timeMillis, b.attributes.timeMillis)
}
