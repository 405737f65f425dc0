/*
 * Checks that YearPicker reports each selection through its listener, whether the selection comes
 * from the bounds or is set directly. It also checks that a new bound pulls the selection back
 * inside.
 */
package com.synevik.library.utils.views.chat_bot_views.date

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class YearPickerViewsTest {

    @Test
    fun selectedYearGoesThroughTheWheelAndNewBoundsPullItInside() {
        val picker = YearPicker(RuntimeEnvironment.getApplication())
        val reported = mutableListOf<Int>()
        picker.setOnYearSelectedListener(object : YearPicker.OnYearSelectedListener {
            override fun onYearSelected(year: Int) {
                reported += year
            }
        })
        picker.setStartYear(2000)
        picker.setEndYear(2010)
        // With bounds 2000 to 2010 and no year chosen, the selection ends at the end year, 2010.
        assertEquals(2010, picker.selectedYear)

        picker.selectedYear = 2005
        assertEquals(2005, picker.selectedYear)

        picker.setStartYear(2008)
        // Raising the start to 2008 moves 2005 up to the new bound and reports it. takeLast(3)
        // skips any reports made while the bounds were first set.
        assertEquals(2008, picker.selectedYear)
        assertEquals(listOf(2010, 2005, 2008), reported.takeLast(3))
    }
}
