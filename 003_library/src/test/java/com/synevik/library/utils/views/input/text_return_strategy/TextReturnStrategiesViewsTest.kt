/*
 * Plain JVM tests of formatText for the float, raw and date strategies, including null input.
 */
package com.synevik.library.utils.views.input.text_return_strategy

import org.junit.Assert.assertEquals
import org.junit.Test

class TextReturnStrategiesViewsTest {

    private fun float(text: String?) = FloatTextReturnStrategy().formatText(text)

    @Test
    fun floatDropsLeadingAndTrailingZerosAndDanglingPoint() {
        // Leading zeros go, but one stays before the point. Trailing fraction zeros and a point
        // left bare go too: "007.50" gives "7.5" and "12.0" gives "12".
        assertEquals("7.5", float("007.50"))
        assertEquals("0.5", float("00.5"))
        assertEquals("100", float("100"))
        assertEquals("12", float("12.0"))
        assertEquals("0", float("000"))
    }

    @Test
    fun floatKeepsShortTextsAndTurnsALonePointIntoZero() {
        // "05" keeps its leading zero, unlike "007.50" and "000". A trailing point is dropped, and
        // a lone point becomes "0".
        assertEquals("05", float("05"))
        assertEquals("5", float("5."))
        assertEquals("0", float("."))
        assertEquals("", float(null))
    }

    @Test
    fun rawKeepsTextAndDateDropsTheSpacesOfTheShownFormat() {
        assertEquals("a  b", RawTextReturnStrategy().formatText("a  b"))
        assertEquals("", RawTextReturnStrategy().formatText(null))
        // The date strategy removes the spaces around the slashes, while the raw one keeps inner
        // double spaces; null gives "" in both shown cases.
        assertEquals("03/07/2024", DateTextReturnStrategy().formatText("03 / 07 / 2024"))
    }
}
