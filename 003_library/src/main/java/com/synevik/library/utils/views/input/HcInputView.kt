/*
 * Drives the chat composer as a small state machine: setState compares the stored InputState with
 * the new one and either animates the attachments button in place or collapses the expandable
 * layout and then lets applyState rebuild the visible parts. The views can be an editor with
 * optional regex filters, a date block over the editor, answer cards for bot parameters, or a
 * closed-chat placeholder. onThemeChanged must run before anything reads the lateinit
 * themeController, such as the send-button helpers or the answer cards, or Kotlin throws on
 * access. messageText runs the editor text through a return strategy chosen from the current
 * state.
 */
package com.synevik.library.utils.views.input

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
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

import androidx.core.view.setPadding

import com.synevik.library.R
import com.synevik.library.core.options.theme.HCMessageAreaTheme
import com.synevik.library.ui.models.messages.MessageModel.AnswerVariant
import com.synevik.library.ui.models.messages.MessageModel.BotParameters
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.adjustBrightness
import com.synevik.library.utils.extensions.contrastingTextColor
import com.synevik.library.utils.extensions.animateVisible
import com.synevik.library.utils.extensions.fadeOut
import com.synevik.library.utils.extensions.formatTime
import com.synevik.library.utils.extensions.inverseColor
import com.synevik.library.utils.logger.SyneVikLogger
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.views.chat_bot_views.AnswerSelectionView
import com.synevik.library.utils.views.chat_bot_views.AnswerSelectionView.Type
import com.synevik.library.utils.views.edit_text.RichEditText
import com.synevik.library.utils.views.expandablelayout.HcExpandableLayout
import com.synevik.library.utils.views.input.text_return_strategy.DateTextReturnStrategy
import com.synevik.library.utils.views.input.text_return_strategy.FloatTextReturnStrategy
import com.synevik.library.utils.views.input.text_return_strategy.RawTextReturnStrategy
import com.synevik.library.utils.views.input.text_return_strategy.TextReturnStrategy
import com.synevik.library.utils.views.input.text_return_strategy.UrlReturnStrategy
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView

@Suppress("TooManyFunctions")
internal class HcInputView constructor(
    context: Context?,
    attrs: AttributeSet? = null
) : HcExpandableLayout(context, attrs), ThemeController.Listener, AnswerSelectionView.Listener {

    /**
     * Starts as HIDDEN, so a first setState(HIDDEN) counts as unchanged and is skipped;
     * getMessageTextValue also reads it to pick the return strategy.
     */
    private var inputState = InputState.HIDDEN
    /**
     * Assigned only in onThemeChanged; setSendClickListener, setSendEnabled and showAnswerOptions
     * read it and throw if they run first.
     */
    private lateinit var themeController: ThemeController
    private var listener: Listener? = null

    /**
     * This init comes before the findViewById property initializers, and Kotlin runs initializers
     * in declaration order, so the lookups below find the inflated children.
     */
    init {
        inflate(context, R.layout.layout_hc_input_view, this)
    }

    private val messageEditText: RichEditText = findViewById(R.id.edtMsg)
    private val bottomOutline: View = findViewById(R.id.bottomOutline)
    private val messageArea: View = findViewById(R.id.message_area)
    private val attachmentsButton: ImageView = findViewById(R.id.buttonAttachments)
    private val sendIconButton: ImageView = findViewById(R.id.btnSendIcon)
    private val sendTextButton: TextView = findViewById(R.id.btnSendText)
    private val buttonsContainer: FrameLayout = findViewById(R.id.buttonsContainer)
    private val messageAreaBlock: View = findViewById(R.id.message_area_block)
    private val closedChatPlaceholder: ViewGroup = findViewById(R.id.closed_chat_placeholder_view)

    /**
     * Runs only after every view field above is bound; setupListeners touches messageArea and
     * messageEditText, which would still be null if this block came earlier.
     */
    init {
        setupListeners()
    }

    private var hintText: CharSequence? = null
    var hint
        get() = hintText
        set(value) {
            hintText = value
            messageEditText.hint = hintText
        }

    /**
     * The setter moves the cursor to the end of the new text; a null value clears the editor and
     * puts the cursor at 0.
     */
    var text: CharSequence?
        get() = messageEditText.text
        set(v) {
            messageEditText.setText(v)
            messageEditText.setSelection(v?.length ?: 0)
        }

    /**
     * Computed again on every read, so the result follows inputState at the time of the read, not
     * the state at the time of typing.
     */
    val messageText: String
        get() = getMessageTextValue()

    /**
     * Resets the shared views before the state branch, so views hidden by showBotParameters or a
     * closed state do not stay hidden, and filters set for INT or FLOAT do not carry over into
     * other states.
     */
    private fun applyState(state: InputState) {
        messageArea.visibility = VISIBLE
        bottomOutline.visibility = VISIBLE
        buttonsContainer.visibility = GONE
        closedChatPlaceholder.visibility = VISIBLE

        closedChatPlaceholder.visibility = GONE
        messageEditText.filters = emptyArray()
        // The date block is visible only after INPUT_DATE; leaving that state hides it and clears
        // the inserted date, so going from INPUT_DATE to INPUT_ONLY starts with an empty editor.
        if (messageAreaBlock.visibility == VISIBLE) {
            hideMessageAreaBlock()
            clearText()
        }

        when (state) {
            InputState.INPUT_WITH_ATTACHMENTS -> {
                setAttachmentsVisible(true)
            }

            InputState.NONE, InputState.INPUT_ONLY, InputState.INPUT_ONLY_URL -> {
                setAttachmentsVisible(false)
            }

            // The block covers the editor and takes focus, so the field holds today's date instead
            // of typed text.
            InputState.INPUT_DATE -> {
                setAttachmentsVisible(false)
                showMessageAreaBlock()
                setCurrentDate()
            }

            InputState.INPUT_INT -> {
                setAttachmentsVisible(false)
                // The filter rejects any edit that would leave text that is not all digits; see
                // RegexFilter.
                messageEditText.filters = arrayOf(RegexFilter(INTEGER_REGEX))
                focusAndShowKeyboard()
            }

            InputState.INPUT_FLOAT -> {
                setAttachmentsVisible(false)
                messageEditText.filters = arrayOf(RegexFilter(FLOAT_REGEX))
                focusAndShowKeyboard()
            }

            // INVISIBLE rather than GONE keeps the message area's space in the layout while the
            // placeholder is shown.
            InputState.CLOSED, InputState.CLOSED_WITH_NEW_CHAT_BUTTON -> {
                bottomOutline.visibility = VISIBLE
                buttonsContainer.visibility = GONE
                messageArea.visibility = INVISIBLE
                closedChatPlaceholder.visibility = VISIBLE
            }

            else -> {
                // no-op
            }
        }
    }

    /**
     * Goes through the text setter, so the cursor lands after the formatted date.
     */
    private fun setCurrentDate() {
        text = System.currentTimeMillis().formatTime(DATE_FORMAT)
    }

    /**
     * Making the block clickable and focusable and then requesting focus moves focus away from the
     * editor underneath.
     */
    private fun showMessageAreaBlock() {
        messageAreaBlock.visibility = VISIBLE
        messageAreaBlock.isClickable = true
        messageAreaBlock.isFocusable = true
        messageAreaBlock.requestFocus()
    }

    private fun hideMessageAreaBlock() {
        messageAreaBlock.visibility = GONE
        messageAreaBlock.isClickable = false
        messageAreaBlock.isFocusable = false
        messageAreaBlock.clearFocus()
    }

    /**
     * Restores the default look but does not clear the text or the editor filters; applyState
     * handles those.
     */
    private fun resetInput() {
        messageArea.visibility = VISIBLE
        bottomOutline.visibility = VISIBLE
        attachmentsButton.visibility = GONE
        messageEditText.setHint(R.string.hc_message_hint)
        hideMessageAreaBlock()
    }

    private fun setupListeners() {
        // Focus that lands on the layout itself is passed on to the editor.
        onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                messageEditText.requestFocus()
            }
        }
        messageArea.setOnClickListener { messageEditText.requestFocus() }
        messageEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Reads messageText, so the current return strategy runs on every edit just to produce
            // this log line.
            override fun afterTextChanged(s: Editable?) {
                SyneVikLogger.debug("InputView", messageText)
            }
        })

        resetInput()
    }

    fun dispatchKey(keyEvent: KeyEvent) {
        messageEditText.dispatchKeyEvent(keyEvent)
    }

    /**
     * Sets the editor's single focus listener, replacing any earlier one, including one set
     * through this method.
     */
    fun setOnInputFocusChangeListener(onFocusChangeListener: OnFocusChangeListener) {
        messageEditText.onFocusChangeListener = onFocusChangeListener
    }

    /**
     * Unlike the focus listener, watchers accumulate; each call adds one more.
     */
    fun addTextWatcher(watcher: TextWatcher) = messageEditText.addTextChangedListener(watcher)

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * The animated path uses the animateVisible and fadeOut extensions; the plain path switches
     * visibility at once.
     */
    private fun setAttachmentsVisible(visible: Boolean, animated: Boolean = false) {
        if (animated) {
            if (visible) attachmentsButton.animateVisible()
            else attachmentsButton.fadeOut()
        } else {
            attachmentsButton.visibility = if (visible) VISIBLE else GONE
        }
    }

    fun appendText(v: CharSequence) {
        messageEditText.append(v)
    }

    fun setInputType(type: Int) {
        messageEditText.inputType = type
    }

    fun setAttachmentsClickListener(listener: OnClickListener?) {
        attachmentsButton.setOnClickListener(listener)
    }

    /**
     * The listener goes only to the button the current theme selects; if a later theme switches
     * button type, the other button keeps whatever listener it had.
     */
    fun setSendClickListener(listener: OnClickListener?) {
        getSendButton().setOnClickListener(listener)
    }

    fun clearText() {
        messageEditText.text = null
    }

    fun setRichTextListener(listener: RichEditText.Listener) {
        messageEditText.setListener(listener)
    }

    /**
     * Builds a card holding a scroll view that holds an AnswerSelectionView; -1 and -2 are
     * MATCH_PARENT and WRAP_CONTENT, and the 15 dp value is used both as the card's top margin and
     * as the scroll padding.
     */
    private fun showAnswerOptions(type: Type, data: List<AnswerVariant>) {
        val pad = context.dpToPx(15)
        buttonsContainer.addView(
            HcOptRoundCardView(context).apply {
                layoutParams = FrameLayout.LayoutParams(-1, -2).apply {
                    setMargins(0, pad, 0, 0)
                }
                cardElevation = context.dpToPx(7).toFloat()
                radius = context.dpToPx(7).toFloat()
                applyCardStyle()
                addView(
                    ScrollView(context).apply {
                        layoutParams = FrameLayout.LayoutParams(-1, -2)
                        setPadding(pad)
                        addView(
                            AnswerSelectionView(context).apply {
                                layoutParams = FrameLayout.LayoutParams(-1, -2)
                                // The theme is applied before showAnswers; this reads
                                // themeController, so it throws if no theme has arrived yet.
                                onThemeChanged(themeController)
                                showAnswers(data, type)
                                // Selections come back to onAnswerSelected on this view, which
                                // forwards them to the outer listener.
                                listener = this@HcInputView
                            }
                        )
                    }
                )
            }
        )
    }

    /**
     * Hides the editor and shows the answer container; removeAllViews replaces cards from earlier
     * parameters instead of stacking them.
     */
    private fun showBotParameters(parameters: BotParameters) {
        messageArea.visibility = GONE
        closedChatPlaceholder.visibility = GONE
        bottomOutline.visibility = INVISIBLE

        buttonsContainer.visibility = VISIBLE
        val options = parameters.options.orEmpty()
        buttonsContainer.removeAllViews()
        // Field types other than BOOLEAN and COLLECTION leave the container visible but empty.
        when (parameters.fieldType) {
            BotParameters.FieldType.BOOLEAN -> showAnswerOptions(Type.BOOLEAN, options)
            BotParameters.FieldType.COLLECTION -> showAnswerOptions(Type.OPTION_SELECTION, options)
            else -> {}
        }
    }

    /**
     * The view swap is passed to collapseThen rather than run directly.
     */
    fun showBotParametersDeferred(parameters: BotParameters) {
        collapseThen { showBotParameters(parameters) }
    }

    /**
     * ICON selects the icon button; every other button type selects the text button, matching the
     * visibility onThemeChanged sets.
     */
    private fun getSendButton(): View {
        return when (themeController.theme.messageArea.buttonType) {
            HCMessageAreaTheme.ButtonType.ICON -> sendIconButton
            else -> sendTextButton
        }
    }

    private fun getMessageTextValue(): String {
        // URL, DATE and FLOAT states get their own strategies; INT and every other state return
        // the raw text.
        val returnStrategy: TextReturnStrategy = when (inputState) {
            InputState.INPUT_ONLY_URL -> UrlReturnStrategy()
            InputState.INPUT_DATE -> DateTextReturnStrategy()
            InputState.INPUT_FLOAT -> FloatTextReturnStrategy()
            else -> RawTextReturnStrategy()
        }

        return returnStrategy.formatText(messageEditText.text)
    }

    override fun onAnswerSelected(item: AnswerVariant) {
        listener?.onAnswerSelected(item)
    }

    fun setSendEnabled(enabled: Boolean) {
        getSendButton().isEnabled = enabled
    }

    fun setInputEnabled(enabled: Boolean) {
        messageEditText.isEnabled = enabled
    }

    fun setState(state: InputState) {
        SyneVikLogger.debug("InputView", state.name)
        val oldState = inputState
        // inputState is stored before the check, so NONE is recorded without changing any view;
        // INPUT_ONLY, then NONE, then INPUT_ONLY therefore collapses and reapplies INPUT_ONLY
        // because the last call sees NONE as the old state.
        inputState = state

        if (oldState != state && state != InputState.NONE) {
            when (state) {
                InputState.HIDDEN -> {
                    resetState()
                }

                else -> {
                    // && binds tighter than ||, so this is true only when going from INPUT_ONLY or
                    // INPUT_ONLY_URL to INPUT_WITH_ATTACHMENTS, or the reverse; for example,
                    // INPUT_ONLY_URL to INPUT_WITH_ATTACHMENTS fades the button in without
                    // collapsing the layout.
                    val isAttachmentsTransition =
                        (oldState == InputState.INPUT_ONLY || oldState == InputState.INPUT_ONLY_URL) &&
                            state == InputState.INPUT_WITH_ATTACHMENTS ||
                            (state == InputState.INPUT_ONLY || state == InputState.INPUT_ONLY_URL) &&
                            oldState == InputState.INPUT_WITH_ATTACHMENTS

                    if (isAttachmentsTransition) {
                        // In this branch oldState cannot be INPUT_WITH_ATTACHMENTS when state is,
                        // so the test depends only on the new state.
                        if (state == InputState.INPUT_WITH_ATTACHMENTS && oldState != InputState.INPUT_WITH_ATTACHMENTS) {
                            setAttachmentsVisible(true, animated = true)
                        } else {
                            setAttachmentsVisible(false, animated = true)
                        }
                    } else {
                        collapseThen { applyState(state) }
                    }
                }
            }
        } else {
            SyneVikLogger.debug("InputView", "The State is skipped: current $oldState, new: $state")
        }
    }

    /**
     * Clears the expansion listener, collapses and resets the views, then records HIDDEN. Called
     * from setState(HIDDEN), the state is already HIDDEN, so the nested call is skipped. Called
     * directly from another state, the nested call sees a change and runs resetState once more,
     * and that second nested call is skipped.
     */
    fun resetState() {
        setOnExpansionUpdateListener(null)
        collapse()
        resetInput()
        setState(InputState.HIDDEN)
    }

    override fun onThemeChanged(themeController: ThemeController) {
        this.themeController = themeController
        val themeData = themeController.theme
        val isIconButton = themeData.messageArea.buttonType == HCMessageAreaTheme.ButtonType.ICON

        // With a custom main color this equals mainColor; it is used only as the text-button color
        // further down.
        val sendButtonIconColor: Int = if (themeController.isCustomMainColor) {
            themeController.mainColor
        } else {
            themeController.getColor("chatArea.outcomingBubbleColor")
        }

        sendIconButton.visibility = if (isIconButton) VISIBLE else GONE
        sendTextButton.visibility = if (isIconButton) GONE else VISIBLE

        val backgroundColor = themeController.getColor("messageArea.backgroundColor")
        messageArea.setBackgroundColor(backgroundColor)
        messageEditText.apply {
            setTextColor(themeController.getColor("messageArea.inputFieldTextColor"))
            // Without a hint color in the theme, the hint uses a text color that contrasts with
            // the background, brightness-adjusted by 0.35.
            setHintTextColor(
                themeController.getColorOrNull("messageArea.inputFieldTextHintColor")
                    ?: backgroundColor.contrastingTextColor()
                        .adjustBrightness(0.35f)
            )
        }
        bottomOutline.setBackgroundColor(themeController.getColor("messageArea.outlineColor"))
        attachmentsButton.setImageResource(themeData.messageArea.attachmentsIcon)

        // A custom main color gives the icon button an oval in that color with the icon tinted in
        // the inverse color; otherwise the theme's background selector resource is used.
        if (themeController.isCustomMainColor) {
            sendIconButton.run {
                background = themeController.createOvalDrawable(
                    themeController.mainColor,
                    themeController.mainColor,
                    themeController.mainColor.inverseColor(),
                    true
                )
                val filter =
                    PorterDuffColorFilter(
                        themeController.mainColor.inverseColor(),
                        PorterDuff.Mode.SRC_IN
                    )
                this.colorFilter = filter
            }
        } else {
            sendIconButton.setBackgroundResource(themeData.messageArea.buttonSendBackgroundSelector)
        }

        // Tints the attachments icon with the inverse of the message-area background when the
        // theme asks for automatic icon painting.
        if (themeData.shouldPaintIconsAutomatically) {
            attachmentsButton.setColorFilter(
                backgroundColor.inverseColor().adjustBrightness(0.35f),
                PorterDuff.Mode.SRC_IN
            )
        }

        val sendButtonTextColor = if (themeController.isCustomMainColor) {
            sendButtonIconColor
        } else {
            themeData.messageArea.buttonTextColor
        }

        // ColorStateList uses the first state set that matches, so an enabled button gets the base
        // color and a disabled one gets the 0.2 brightness-adjusted color.
        sendTextButton.setTextColor(
            ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_enabled),
                    intArrayOf(-android.R.attr.state_enabled),
                ),
                intArrayOf(
                    sendButtonTextColor,
                    sendButtonTextColor.adjustBrightness(0.2f)
                )
            )
        )
    }

    /**
     * The text setter first puts the cursor at the end; the selection then covers the whole text,
     * so typing replaces it.
     */
    fun setPreselectedText(text: CharSequence?) {
        this.text = text
        messageEditText.setSelection(0, text?.length ?: 0)
    }

    enum class InputState {
        NONE,
        CLOSED,
        CLOSED_WITH_NEW_CHAT_BUTTON,
        HIDDEN,
        INPUT_ONLY,
        INPUT_ONLY_URL,
        INPUT_WITH_ATTACHMENTS,
        INPUT_INT,
        INPUT_FLOAT,
        INPUT_DATE;

        companion object {
            /**
             * BOOLEAN, COLLECTION and any other unmapped type map to NONE, which setState records
             * without changing views; those types are shown through showBotParametersDeferred.
             */
            fun fromFieldType(type: BotParameters.FieldType): InputState {
                return when (type) {
                    BotParameters.FieldType.URL -> INPUT_ONLY_URL
                    BotParameters.FieldType.STRING -> INPUT_ONLY
                    BotParameters.FieldType.INT -> INPUT_INT
                    BotParameters.FieldType.FLOAT -> INPUT_FLOAT
                    BotParameters.FieldType.DATE -> INPUT_DATE
                    else -> NONE
                }
            }
        }
    }

    interface Listener {
        fun onAnswerSelected(item: AnswerVariant)
    }

    // Rejects an edit when the resulting text no longer matches the pattern
    class RegexFilter(private val pattern: String) : InputFilter {
        /**
         * Builds the text as it would be after the edit by splicing source[start, end) into dest
         * over [dstart, dend). Returning null accepts the edit. Returning "" drops inserted
         * characters. For a deletion, where source is empty, returning the removed slice of dest
         * puts it back. With INTEGER_REGEX, typing "a" after "12" gives "12a", which fails, so
         * nothing is inserted. Deleting both digits of "12" gives "", which fails \d+, so the
         * digits are restored.
         */
        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            val result = StringBuilder(dest ?: "").run {
                replace(dstart, dend, source!!.subSequence(start, end).toString())
                toString()
            }
            // matches needs the whole string to fit the pattern, not just part of it.
            return if (!result.matches(pattern.toRegex())) if (source!!.isEmpty()) {
                dest!!.subSequence(dstart, dend)
            } else {
                ""
            } else {
                null
            }
        }
    }

    /**
     * The safe cast skips the keyboard request when the service is not an InputMethodManager;
     * SHOW_IMPLICIT marks the request as not explicitly made by the user.
     */
    fun focusAndShowKeyboard() {
        messageEditText.requestFocus()
        val imm =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(
            messageEditText,
            InputMethodManager.SHOW_IMPLICIT
        )
    }

    companion object {
        private const val INTEGER_REGEX = "(\\d+)"
        /**
         * Allows optional digits and a dot, then up to five digits, and also matches an empty
         * string; "12.5" and ".5" pass, while "1.2.3" and "3.141592" fail.
         */
        private const val FLOAT_REGEX = "([0-9]*[.])?[0-9]{0,5}"
        private const val DATE_FORMAT = "MM / dd / yyyy"
    }

    /**
     * Initialized after both init blocks, which is fine because neither of them touches this
     * button.
     */
    private val newChatButton: TextView = findViewById(R.id.hc_new_chat_button)

    /** The new chat button sits on the closed chat placeholder. */
    fun setNewChatButtonVisible(isVisible: Boolean) {
        newChatButton.visibility = if (isVisible) VISIBLE else GONE
    }

    /**
     * Each call replaces the earlier click action.
     */
    fun onNewChatClicked(action: () -> Unit) {
        newChatButton.setOnClickListener { action() }
    }
}
