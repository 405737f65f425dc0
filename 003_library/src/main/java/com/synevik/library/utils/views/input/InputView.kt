/*
 * The input area of a chat screen: an expandable layout that inflates its own layout and switches
 * between free-text entry, number and date entry, a closed placeholder and a card of selectable
 * options. Most changes go through the `state` setter. HIDDEN collapses and resets the view, while
 * other new states run applyState inside applyWithAnimation. applyTheme must run before anything
 * reads themeController, such as sendButton or addOptionsList. Typed text is read back through
 * messageText, whose formatting depends on the current state. Option taps reach
 * ItemSelectionListener through onOptionSelected.
 */
package com.synevik.library.utils.views.input

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.synevik.library.AppLogger
import com.synevik.library.ChoiceListView
import com.synevik.library.ChoiceListView.ChoiceListener
import com.synevik.library.ChoiceListView.ChoiceType
import com.synevik.library.ColorUtils
import com.synevik.library.DateFormatter
import com.synevik.library.DpUtils
import com.synevik.library.FormModels.Option
import com.synevik.library.FormModels.Parameters
import com.synevik.library.FormModels.Parameters.ParameterType
import com.synevik.library.R
import com.synevik.library.ThemeController
import com.synevik.library.ThemeController.ThemeListener
import com.synevik.library.core.options.design.HCMessageAreaTheme
import com.synevik.library.utils.views.edit_text.RichEditText
import com.synevik.library.utils.views.expandablelayout.HcExpandableLayout
import com.synevik.library.utils.views.input.text_return_strategy.DateTextReturnStrategy
import com.synevik.library.utils.views.input.text_return_strategy.FloatTextReturnStrategy
import com.synevik.library.utils.views.input.text_return_strategy.RawTextReturnStrategy
import com.synevik.library.utils.views.input.text_return_strategy.TextReturnStrategy
import com.synevik.library.utils.views.input.text_return_strategy.UrlReturnStrategy
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView

internal class InputView(context: Context?, attrs: AttributeSet? = null) : HcExpandableLayout(context, attrs),
    ThemeListener, ChoiceListener {

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so the layout must
     * be inflated here, before the findViewById fields below, or they would find nothing.
     */
    init {
        FrameLayout.inflate(context, R.layout.layout_hc_input_view, this)
    }

    private val messageEdit = findViewById<RichEditText>(R.id.edtMsg)
    private val bottomOutline = findViewById<View>(R.id.bottomOutline)
    private val messageArea = findViewById<View>(R.id.message_area)
    private val attachmentsButton = findViewById<ImageView>(R.id.buttonAttachments)
    private val sendIconButton = findViewById<ImageView>(R.id.btnSendIcon)
    private val sendTextButton = findViewById<TextView>(R.id.btnSendText)
    private val buttonsContainer: FrameLayout = findViewById(R.id.buttonsContainer)
    private val messageAreaBlock: View = findViewById(R.id.message_area_block)
    private val closedPlaceholder: ViewGroup = findViewById(R.id.closed_chat_placeholder_view)

    /**
     * Assigned only in applyTheme; sendButton and addOptionsList read it, so calling them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var themeController: ThemeController
    /**
     * The field is written before the checks, so NONE is stored but applies no UI. A repeated
     * value only logs the skip message. Going from INPUT_ONLY to HIDDEN stores HIDDEN and calls
     * hideInput. hideInput assigns HIDDEN again, and that call finds current == value and just
     * logs, so there is no loop.
     */
    var state: InputState = InputState.HIDDEN
        set(value) {
            AppLogger.log("InputView", value.name)
            val current = field
            field = value
            if (current != value && value != InputState.NONE) {
                if (value == InputState.HIDDEN) {
                    hideInput()
                } else {
                    applyWithAnimation(action = {
                        applyStateOn(view = this@InputView, state = value)
                    })
                }
                return
            }
            AppLogger.log("InputView", "The State is skipped: current $current, new: $value")
        }
    var listener: ItemSelectionListener? = null

    /**
     * The backing field is written only here; resetInputState changes the editor hint directly
     * without touching it.
     */
    var hint: CharSequence? = null
        set(value) {
            field = value
            messageEdit.hint = field
        }

    /**
     * Setting this replaces the editor content and fires every attached TextWatcher, including the
     * logging one from setupListeners.
     */
    var text: CharSequence?
        get() = messageEdit.text
        set(value) {
            messageEdit.setText(value)
        }

    val messageText: String
        get() {
            return messageTextValue
        }

    /**
     * Runs after the view fields are assigned, so the listeners attach to the found views; the
     * editor also starts in its reset look.
     */
    init {
        setupListeners()
    }

    /**
     * Chosen by the theme's button type on every read. A click listener set through
     * setSendClickListener stays on whichever button was current at that call.
     */
    private val sendButton: View
        get() = if (themeController.theme.messageArea.buttonType == HCMessageAreaTheme.ButtonType.ICON) {
            sendIconButton
        } else {
            sendTextButton
        }

    /**
     * States without a mapping use RawTextReturnStrategy. INPUT_INT, for example, returns the raw
     * text.
     */
    private val messageTextValue: String
        get() {
            val textExtractor: TextReturnStrategy = when (state) {
                InputState.INPUT_ONLY_URL -> UrlReturnStrategy()
                InputState.INPUT_DATE -> DateTextReturnStrategy()
                InputState.INPUT_FLOAT -> FloatTextReturnStrategy()
                else -> RawTextReturnStrategy()
            }
            return textExtractor.formatText(messageEdit.text)
        }

    /**
     * Every state first gets the shared editing layout, with the message area shown, the option
     * cards hidden and the block overlay removed. Each case then adjusts it.
     */
    private fun applyState(state: InputState) {
        messageArea.visibility = VISIBLE
        bottomOutline.visibility = VISIBLE

        buttonsContainer.visibility = GONE
        // The placeholder ends up GONE here; only the CLOSED case shows it again.
        closedPlaceholder.visibility = VISIBLE
        closedPlaceholder.visibility = GONE
        // Clearing filters keeps the float pattern from a previous INPUT_FLOAT state out of other
        // states.
        messageEdit.filters = arrayOf()
        hideMessageAreaBlock()

        when (state) {
            InputState.NONE -> {
                setAttachmentsVisible(false)
                focusInputWithKeyboard()
            }

            InputState.INPUT_ONLY -> {
                setAttachmentsVisible(false)
                focusInputWithKeyboard()
            }

            InputState.INPUT_ONLY_URL -> {
                setAttachmentsVisible(false)
                focusInputWithKeyboard()
            }

            InputState.INPUT_WITH_ATTACHMENTS -> {
                setAttachmentsVisible(true)
                focusInputWithKeyboard()
            }

            // For numeric and date states the overlay block takes focus instead of the editor, and
            // the keyboard is not requested.
            InputState.INPUT_INT -> {
                setAttachmentsVisible(false)
                showMessageAreaBlock()
            }

            InputState.INPUT_FLOAT -> {
                setAttachmentsVisible(false)
                // Checked against the whole resulting text. "12.345", "." and "" pass. "1.234567"
                // fails because it has six decimals. "123456" fails because without a dot at most
                // five digits are allowed, while "123456." passes.
                messageEdit.filters = arrayOf(PatternInputFilter("([0-9]*[.])?[0-9]{0,5}"))
                showMessageAreaBlock()
            }

            InputState.INPUT_DATE -> {
                setAttachmentsVisible(false)
                showMessageAreaBlock()
                // Fills the editor with the current time formatted with the pattern "MM / dd /
                // yyyy".
                setDateText()
            }

            // INVISIBLE keeps the message area's space in the layout while the placeholder is
            // shown over the hidden option cards.
            InputState.CLOSED -> {
                bottomOutline.visibility = VISIBLE
                buttonsContainer.visibility = GONE
                messageArea.visibility = INVISIBLE
                closedPlaceholder.visibility = VISIBLE
            }

            else -> {
            }
        }
    }

    private fun setDateText() {
        text = DateFormatter.format(System.currentTimeMillis(), "MM / dd / yyyy")
    }

    /**
     * Making the overlay clickable and focusable and giving it focus lets it catch taps meant for
     * the editor underneath.
     */
    private fun showMessageAreaBlock() {
        messageAreaBlock.visibility = VISIBLE
        messageAreaBlock.isClickable = true
        messageAreaBlock.isFocusable = true
        messageAreaBlock.requestFocus()
    }

    /**
     * Reverses showMessageAreaBlock. applyState calls it first, so no state keeps the overlay from
     * an earlier one.
     */
    private fun hideMessageAreaBlock() {
        messageAreaBlock.visibility = GONE
        messageAreaBlock.isClickable = false
        messageAreaBlock.isFocusable = false
        messageAreaBlock.clearFocus()
    }

    /**
     * Runs at construction and from hideInput. It hides attachments and restores the default hint
     * resource.
     */
    private fun resetInputState() {
        messageArea.visibility = VISIBLE
        bottomOutline.visibility = VISIBLE
        attachmentsButton.visibility = GONE
        messageEdit.setHint(R.string.hc_message_hint)
        hideMessageAreaBlock()
    }

    private fun setupListeners() {
        // Focus landing on the InputView itself is passed on to the editor.
        onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            onInputFocusChanged(this, v, hasFocus)
        }
        messageArea.setOnClickListener { onMessageAreaClick(this, it) }
        messageEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Logs the formatted messageText, so the current state's strategy runs after every
            // edit.
            override fun afterTextChanged(s: Editable?) {
                AppLogger.log("InputView", messageText)
            }
        })
        resetInputState()
    }

    private fun setAttachmentsVisible(isVisible: Boolean) {
        attachmentsButton.visibility = if (isVisible) VISIBLE else GONE
    }

    /**
     * Builds a card, adds a padded ScrollView to it and puts a themed ChoiceListView inside the
     * scroll. This view is registered as the choice listener. The card gets a 15dp top margin plus
     * 7dp elevation and corner radius.
     */
    private fun addOptionsList(type: ChoiceType, choices: List<Option>) {
        val dp15 = DpUtils.dpToPx(context, 15)
        val optCard = HcOptRoundCardView(context)
        optCard.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            setMargins(0, dp15, 0, 0)
        }
        optCard.setCardElevation(DpUtils.dpToPx(optCard.context, 7).toFloat())
        optCard.radius = DpUtils.dpToPx(optCard.context, 7).toFloat()
        optCard.applyCorners()
        val scroll = ScrollView(context)
        scroll.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        scroll.setPadding(dp15, dp15, dp15, dp15)
        optCard.addView(scroll)

        val view = ChoiceListView(context)
        view.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        view.applyTheme(themeController)
        view.setOptions(choices, type)
        view.setListener(this)
        scroll.addView(view)

        buttonsContainer.addView(optCard)
    }

    /**
     * Replaces the editor with the options panel. removeAllViews keeps at most one option card,
     * and null options become an empty list. Other parameter types leave the container shown but
     * empty.
     */
    private fun populateParameters(parameters: Parameters) {
        messageArea.visibility = GONE
        closedPlaceholder.visibility = GONE
        bottomOutline.visibility = INVISIBLE
        buttonsContainer.visibility = VISIBLE
        val choices = parameters.options ?: emptyList()

        buttonsContainer.removeAllViews()

        when (parameters.type) {
            ParameterType.BOOLEAN -> {
                addOptionsList(ChoiceType.BOOLEAN, choices)
            }

            ParameterType.COLLECTION -> {
                addOptionsList(ChoiceType.OPTION_SELECTION, choices)
            }

            else -> {}
        }
    }

    /**
     * Does not change state, so assigning the state already stored afterwards is skipped by the
     * setter and the options panel stays.
     */
    fun showParameters(parameters: Parameters) {
        applyWithAnimation(action = {
            applyParametersOn(view = this@InputView, parameters = parameters)
        })
    }

    /**
     * Clears the expansion listener before collapsing. When called from the state setter, the
     * field already holds HIDDEN, so the final assignment only logs a skip.
     */
    fun hideInput() {
        setOnExpansionUpdateListener(null)
        collapse()
        resetInputState()
        this.state = InputState.HIDDEN
    }

    /**
     * Stores the controller for later reads, then colors the views. The accent is the main color
     * when usesMainColor is set, otherwise the outgoing bubble color. Only one of the two send
     * buttons is made visible.
     */
    override fun applyTheme(themeController: ThemeController) {
        this.themeController = themeController
        val isIconButton = themeController.theme.messageArea.buttonType == HCMessageAreaTheme.ButtonType.ICON
        val accentColor = if (themeController.usesMainColor) {
            themeController.mainColor
        } else {
            themeController.getColor("chatArea.outcomingBubbleColor")
        }

        sendIconButton.visibility = if (isIconButton) VISIBLE else GONE
        sendTextButton.visibility = if (isIconButton) GONE else VISIBLE

        val backgroundColor = themeController.getColor("messageArea.backgroundColor")
        messageArea.setBackgroundColor(backgroundColor)

        messageEdit.setTextColor(themeController.getColor("messageArea.inputFieldTextColor"))

        // Without a themed hint color, the hint uses a color derived from the background at 0.35
        // alpha.
        val hintColor = themeController.getColorOrNull("messageArea.inputFieldTextHintColor") ?: run {
            ColorUtils.withAlpha(ColorUtils.hintColorFor(backgroundColor), 0.35f)
        }
        messageEdit.setHintTextColor(hintColor)

        bottomOutline.setBackgroundColor(themeController.getColor("messageArea.outlineColor"))
        attachmentsButton.setImageResource(themeController.theme.messageArea.attachmentsIcon)
        sendIconButton.setBackgroundResource(themeController.theme.messageArea.buttonSendBackgroundSelector)

        // Icons are tinted from the background color only when the theme asks for automatic
        // painting.
        if (themeController.theme.shouldPaintIconsAutomatically) {
            val iconColor = ColorUtils.withAlpha(ColorUtils.iconColorFor(backgroundColor), 0.35f)
            attachmentsButton.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
        }

        // Without a themed button text color, or when the main color is used, the send text color
        // comes from the accent. The enabled state gets the full accent and the disabled state
        // gets the accent at 0.2 alpha. The negative attribute in the second state set means "not
        // enabled".
        if (themeController.usesMainColor || themeController.getColorOrNull("messageArea.buttonTextColor") == null) {
            val states = arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled))
            val colors = intArrayOf(accentColor, ColorUtils.withAlpha(accentColor, 0.2f))

            @Suppress("DEPRECATION")
            sendTextButton.setTextColor(
                ColorStateList(
                    states,
                    colors
                )
            )
        } else {
            // Otherwise the theme's color resource is used as a full ColorStateList.
            val colorSend = ContextCompat.getColorStateList(
                context,
                themeController.theme.messageArea.buttonTextColor
            )
            sendTextButton.setTextColor(colorSend)
        }
    }

    /**
     * Called by ChoiceListView; with no listener the selection is dropped.
     */
    override fun onOptionSelected(option: Option) {
        listener?.onItemSelected(option)
    }

    /**
     * Sends the key event to the editor as though it came from a keyboard.
     */
    fun sendKeyEvent(event: KeyEvent) {
        messageEdit.dispatchKeyEvent(event)
    }

    fun appendText(text: CharSequence) {
        messageEdit.append(text)
    }

    @Suppress("unused")
    fun setRichTextListener(listener: RichEditText.Listener) {
        messageEdit.setListener(listener)
    }

    fun setAttachmentsClickListener(listener: OnClickListener?) {
        attachmentsButton.setOnClickListener(listener)
    }

    fun setSendClickListener(listener: OnClickListener?) {
        sendButton.setOnClickListener(listener)
    }

    /**
     * Does nothing when the editor has no Editable.
     */
    fun clearText() {
        messageEdit.text?.clear()
    }

    fun setInputEnabled(isEnabled: Boolean) {
        messageEdit.isEnabled = isEnabled
    }

    fun setSendEnabled(isEnabled: Boolean) {
        sendButton.isEnabled = isEnabled
    }

    fun setInputType(inputType: Int) {
        messageEdit.inputType = inputType
    }

    fun setOnInputFocusChangeListener(listener: OnFocusChangeListener) {
        messageEdit.onFocusChangeListener = listener
    }

    fun addTextWatcher(watcher: TextWatcher) {
        messageEdit.addTextChangedListener(watcher)
    }

    /**
     * Focus is requested even if no InputMethodManager is available; SHOW_IMPLICIT only asks for
     * the keyboard and does not force it.
     */
    fun focusInputWithKeyboard() {
        messageEdit.requestFocus()
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(messageEdit, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Selects the whole new text; with null the selection is 0 to 0.
     */
    fun setPreselectedText(text: CharSequence?) {
        this.text = text
        this.messageEdit.setSelection(0, (text?.length ?: 0))
    }

    enum class InputState {
        NONE,
        CLOSED,
        HIDDEN,
        INPUT_ONLY,
        INPUT_ONLY_URL,
        INPUT_WITH_ATTACHMENTS,
        INPUT_INT,
        INPUT_FLOAT,
        INPUT_DATE
        ;

        companion object {
            /**
             * Maps a parameter type to an entry state. Unmapped types give NONE, which the state
             * setter stores without changing the UI. No type maps to CLOSED, HIDDEN or
             * INPUT_WITH_ATTACHMENTS.
             */
            fun toInputState(type: ParameterType): InputState {
                return when (type) {
                    ParameterType.URL -> INPUT_ONLY_URL
                    ParameterType.STRING -> INPUT_ONLY
                    ParameterType.INT -> INPUT_INT
                    ParameterType.FLOAT -> INPUT_FLOAT
                    ParameterType.DATE -> INPUT_DATE
                    else -> NONE
                }
            }
        }
    }

    /**
     * Static helpers that take the view explicitly; the animation lambdas call applyStateOn and
     * applyParametersOn.
     */
    companion object {
        private fun onMessageAreaClick(view: InputView, receiver: View) {
            view.messageEdit.requestFocus()
        }

        /**
         * Only gaining focus is handled; losing focus changes nothing.
         */
        private fun onInputFocusChanged(view: InputView, v: View, hasFocus: Boolean) {
            if (hasFocus) {
                view.messageEdit.requestFocus()
            }
        }

        fun applyStateOn(view: InputView, state: InputState) {
            view.applyState(state)
        }

        fun applyParametersOn(view: InputView, parameters: Parameters) {
            view.populateParameters(parameters)
        }
    }

    /**
     * Receives an option tapped in the options card.
     */
    interface ItemSelectionListener {
        fun onItemSelected(option: Option)
    }

    // Rejects any edit after which the whole text would no longer match the pattern
    class PatternInputFilter(private val pattern: String) : InputFilter {
        /**
         * Builds the text the edit would produce by splicing source[start, end) into dest at
         * [dstart, dend). Returning null accepts the edit. Returning "" drops inserted text. For a
         * rejected deletion it returns the removed slice, which puts the characters back. Deleting
         * the dot in "12345.6" would give "123456", which fails, so "." is returned and the dot
         * remains.
         */
        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // A null dest counts as empty text.
            val destStr: CharSequence = dest ?: ""
            val str = StringBuilder(destStr).apply {
                replace(dstart, dend, source!!.subSequence(start, end).toString())
            }.toString()

            // A new Regex is compiled on each call, and matches requires the whole string to fit
            // the pattern.
            return if (!str.matches(Regex(pattern))) {
                if (source!!.isEmpty()) {
                    return dest!!.subSequence(dstart, dend)
                }
                ""
            } else {
                null
            }

        }
    }
}
