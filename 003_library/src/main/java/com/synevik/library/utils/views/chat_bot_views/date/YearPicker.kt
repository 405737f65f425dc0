/*
 * Shows a scrolling wheel of consecutive years and reports the year the user settles on. The
 * wheel's items are the inclusive range startYear..endYear, and changing either bound rebuilds the
 * list and re-selects a year inside the new range. The stored year changes only in the wheel's
 * selection callback, which then notifies the optional listener.
 */
package com.synevik.library.utils.views.chat_bot_views.date

import android.content.Context
import android.util.AttributeSet
import java.util.Calendar

class YearPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HcWheelPicker<Int>(context, attrs, defStyleAttr) {

    /**
     * Both bounds are overwritten in init before the list is first built.
     */
    private var startYear = 3000

    private var endYear = 1900

    private var currentSelectedYear = 0

    private var onYearSelectedListener: OnYearSelectedListener? = null

    // Setting only scrolls the wheel; the stored year is updated by the wheel listener
    var selectedYear: Int
        get() = currentSelectedYear
        set(value) {
            selectYear(value, true)
        }

    init {
        setItemMaximumWidthText("0000")
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        startYear = currentYear - 100
        endYear = currentYear + 100
        currentSelectedYear = currentYear
        populateYears()
        selectYear(currentSelectedYear, false)
        setOnWheelChangeListener(object : HcWheelPicker.OnWheelChangeListener<Int> {
            override fun onWheelSelected(item: Int, position: Int) {
                currentSelectedYear = item
                onYearSelectedListener?.onYearSelected(item)
            }
        })
    }

    fun setStartYear(startYear: Int) {
        this.startYear = startYear
        populateYears()
        // A start later than the selected year pulls the selection up to the new start; otherwise
        // the same year is re-selected because its position has shifted.
        if (this.startYear > currentSelectedYear) {
            selectYear(this.startYear, false)
        } else {
            selectYear(currentSelectedYear, false)
        }
    }

    fun setEndYear(endYear: Int) {
        this.endYear = endYear
        populateYears()
        // Works like setStartYear: a selection beyond the new end is pulled down to it.
        if (currentSelectedYear > endYear) {
            selectYear(this.endYear, false)
        } else {
            selectYear(currentSelectedYear, false)
        }
    }

    fun setOnYearSelectedListener(onYearSelectedListener: OnYearSelectedListener?) {
        this.onYearSelectedListener = onYearSelectedListener
    }

    private fun populateYears() {
        val list = mutableListOf<Int>()
        // The range includes both ends; if startYear exceeds endYear the list is empty.
        for (year in startYear..endYear)
            list += year
        setDataList(list)
    }

    fun selectYear(year: Int, smoothScroll: Boolean) {
        // A year's position is its offset from startYear; for example, startYear 1950 and year
        // 1975 give position 25.
        setCurrentPosition(year - startYear, smoothScroll)
    }

    interface OnYearSelectedListener {
        fun onYearSelected(year: Int)
    }
}
