/*
 * Puts three wheels side by side with equal weight and keeps them in step. When any wheel settles,
 * onDateChanged rebuilds the day list for the chosen month and year, then reports the year, the
 * month (1 to 12) and the day (from 1). Month and day are read as wheel positions, and the year as
 * YearPicker.selectedYear. A theme change recolours all three wheels from a single theme key.
 */
package com.synevik.library.utils.views.chat_bot_views.date

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.core.graphics.ColorUtils
import com.synevik.library.utils.theme_controller.ThemeController
import java.util.Calendar

/**
 * Month, day and year wheels, starting at today's date. Every change reports the whole date,
 * with the month counted from 1; the days follow the selected month and year.
 */
class HcDatePicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ThemeController.Listener {

    interface OnDateSelectedListener {
        fun onDateSelected(year: Int, month: Int, day: Int)
    }

    private val monthPicker = HcWheelPicker<Int>(context)
    private val dayPicker = HcWheelPicker<Int>(context)
    private val yearPicker = YearPicker(context)
    private var onDateSelectedListener: OnDateSelectedListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        val today = Calendar.getInstance()
        monthPicker.setItemMaximumWidthText("00")
        monthPicker.setDataList((1..12).toList())
        // Calendar.MONTH counts from 0, which matches month 1 sitting at position 0. The direct
        // jump reports at once, but no listener is set yet, so nothing is sent.
        monthPicker.setCurrentPosition(today.get(Calendar.MONTH), false)
        dayPicker.setItemMaximumWidthText("00")
        // This must run after the month is set, because the day count depends on it; day positions
        // start at 0, hence the minus one below.
        updateDays()
        dayPicker.setCurrentPosition(today.get(Calendar.DAY_OF_MONTH) - 1, false)

        monthPicker.setOnWheelChangeListener(object : HcWheelPicker.OnWheelChangeListener<Int> {
            override fun onWheelSelected(item: Int, position: Int) = onDateChanged()
        })
        dayPicker.setOnWheelChangeListener(object : HcWheelPicker.OnWheelChangeListener<Int> {
            override fun onWheelSelected(item: Int, position: Int) = onDateChanged()
        })
        yearPicker.setOnYearSelectedListener(object : YearPicker.OnYearSelectedListener {
            override fun onYearSelected(year: Int) = onDateChanged()
        })
        listOf(monthPicker, dayPicker, yearPicker).forEach {
            addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    fun setOnDateSelectedListener(listener: OnDateSelectedListener?) {
        onDateSelectedListener = listener
    }

    private fun onDateChanged() {
        // The days are rebuilt before reporting so the reported day stays inside the month:
        // setDataList clamps the day position, so 31 March moved to February 2023 reports day 28.
        updateDays()
        onDateSelectedListener?.onDateSelected(
            yearPicker.selectedYear,
            monthPicker.currentPosition + 1,
            dayPicker.currentPosition + 1
        )
    }

    /** Gives the day wheel as many days as the selected month has; a later day moves to the last. */
    private fun updateDays() {
        val days = Calendar.getInstance().apply {
            // clear drops the current time fields, so only the given year and month decide
            // getActualMaximum; for example, February 2024 gives 29.
            clear()
            set(yearPicker.selectedYear, monthPicker.currentPosition, 1)
        }.getActualMaximum(Calendar.DAY_OF_MONTH)
        dayPicker.setDataList((1..days).toList())
    }

    override fun onThemeChanged(themeController: ThemeController) {
        val textColor = themeController.getColor("messageArea.inputFieldTextColor")
        listOf(monthPicker, dayPicker, yearPicker).forEach {
            it.selectedItemTextColor = textColor
            it.textColor = ColorUtils.setAlphaComponent(textColor, 0x80)
        }
    }
}
