/*
 * Three buttons carry the values 1 to 3 and five carry 10 to 50. Inverting reverses the order, so
 * the five-button case runs from 50 down to 10.
 */
package com.synevik.library.utils.views.rating_view

import org.junit.Assert.assertEquals
import org.junit.Test

class RatingViewsTest {

    @Test
    fun threeOrFiveButtonsCarryTheirValuesAndInvertingOnlyReordersThem() {
        assertEquals(listOf(1, 2, 3), ButtonModel.createButtons(3, false).map { it.value })
        assertEquals(listOf(50, 40, 30, 20, 10), ButtonModel.createButtons(5, true).map { it.value })
    }
}
