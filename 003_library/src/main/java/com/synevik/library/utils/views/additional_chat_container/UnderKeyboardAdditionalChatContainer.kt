/*
 * Hosts an input panel shown in place of the soft keyboard for bot questions: a numeric keypad for
 * INT and FLOAT fields and a date picker for DATE fields. showInputForType makes the panel
 * visible, sets its background from the theme, drops any previous child and builds the one that
 * matches the field type. Input from the child is forwarded through Listener, and backspace is
 * reported as onCleared. The theme is only stored, and it is applied when a child is built.
 */
package com.synevik.library.utils.views.additional_chat_container

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.logger.SyneVikLogger
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.views.chat_bot_views.NumericKeyboard
import com.synevik.library.utils.views.chat_bot_views.date.HcDatePicker
import com.synevik.library.utils.views.under_keyboard.UnderKeyboardView

class UnderKeyboardAdditionalChatContainer @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : UnderKeyboardView(context, attrs), ThemeController.Listener, NumericKeyboard.Listener,
        HcDatePicker.OnDateSelectedListener {

    /**
     * Read only when a child or the background is set up; a theme that arrives later does not
     * recolour the current child.
     */
    private var themeController: ThemeController? = null

    private var listener: Listener? = null

    private fun addDatePicker() {
        val view = HcDatePicker(context)
        // The picker fills the panel and reports dates to this class, which passes them to the
        // listener.
        view.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        )
        view.setOnDateSelectedListener(this)
        themeController?.let { view.onThemeChanged(it) }
        addView(view)
    }

    private fun addNumericKeyboard(isDecimalVisible: Boolean) {
        val view = NumericKeyboard(context)
        view.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        )
        // The decimal key is visible only for FLOAT fields, as chosen in showInputForType.
        view.setDecimalVisible(isDecimalVisible)
        view.setListener(this)
        themeController?.let { view.onThemeChanged(it) }
        addView(view)
    }

    override fun onThemeChanged(themeController: ThemeController) {
        this.themeController = themeController
    }

    override fun onValueEntered(value: String) {
        listener?.onValueEntered(value)
    }

    /**
     * The keypad's backspace is passed on as onCleared, which carries no value.
     */
    override fun onBackspace() {
        listener?.onCleared()
    }

    override fun onDateSelected(year: Int, month: Int, day: Int) {
        listener?.onDateSelected(year, month, day)
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun showInputForType(fieldType: MessageModel.BotParameters.FieldType) {
        SyneVikLogger.debug("ChatWarden", "under keyboard ${fieldType.name}")
        // Shown only when not already visible with a height, so repeated calls for new fields
        // don't show it again.
        if (!isVisibleWithHeight()) {
            show()
        }
        themeController?.let {
            setBackgroundColor(it.getColor("chatArea.backgroundColor"))
        }
        // The previous keypad or picker is dropped first; field types other than INT, FLOAT and
        // DATE leave the panel visible but empty.
        removeAllViews()
        when(fieldType) {
            MessageModel.BotParameters.FieldType.INT -> addNumericKeyboard(false)

            MessageModel.BotParameters.FieldType.FLOAT -> addNumericKeyboard(true)

            MessageModel.BotParameters.FieldType.DATE -> addDatePicker()

            else -> Unit
        }
    }

    fun clearViews() {
        removeAllViews()
    }

    interface Listener {
        fun onValueEntered(value: String)
        fun onCleared()
        fun onDateSelected(year: Int, month: Int, day: Int)
    }
}
