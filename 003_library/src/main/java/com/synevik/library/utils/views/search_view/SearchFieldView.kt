/*
 * Wraps an inflated search layout (a card holding a text input, a left icon, a right icon and a
 * clear icon) into one view that is set up from XML attributes or from setters. Typing goes
 * through two watchers: one swaps the clear icon in and out using a shared pair of animators, and
 * the other hands debounced text to afterTextChangedListener. Focus, clear, card and icon clicks
 * are forwarded to the public callback properties through small companion helpers. When linked to
 * a RecyclerView, scroll events call setShowing, which slides the view by its height plus its
 * vertical margins. The isShown and isAnimating flags let only one slide run at a time.
 */
package com.synevik.library.utils.views.search_view

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.databinding.LayoutHcSearchFieldBinding
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.loadFont
import com.synevik.library.utils.text.DebounceTypingWatcher

internal class SearchFieldView : FrameLayout {

    /**
     * Every constructor inflates this with attachToRoot true, so the layout root becomes a child
     * of this FrameLayout. All other members reach the child views through it.
     */
    private lateinit var binding: LayoutHcSearchFieldBinding

    companion object {
        /**
         * These values come from the iconsVisible attribute. They decide which of the left and
         * right icons start visible and which one setIcon targets.
         */
        private const val LEFT_ICON_VISIBLE = 0
        private const val RIGHT_ICON_VISIBLE = 1
        private const val ICONS_VISIBLE = 2

        /**
         * Duration of each slide run by show and hide.
         */
        private const val UI_ANIM_DURATION = 175L

        /**
         * The user callback runs before the text is cleared, so it still sees the old text.
         * Clearing then fires the text watchers, which hide the clear icon and may pass the empty
         * string on through the debounced watcher.
         */
        private fun onClearClicked(it: SearchFieldView, view: View) {
            it.onClearIconClick?.invoke()
            it.clearText()
        }

        private fun onFocusChanged(it: SearchFieldView, view: View, hasFocus: Boolean) {
            // The clear icon shows only when the field is focused and holds at least one
            // character. The typing watcher also rejects text that is only whitespace.
            it.clearButtonVisible = hasFocus && !it.binding.text.text.isNullOrEmpty()
            it.onFocusChangedListener?.invoke(hasFocus)
        }

        private fun onInputClicked(it: SearchFieldView, view: View) {
            it.onInputClickListener?.invoke()
        }

        /**
         * The view argument is not used. These helpers only invoke the stored lambda.
         */
        private fun runLeftIconClick(function: () -> Unit, view: View) {
            function()
        }

        private fun runRightIconClick(function: () -> Unit, view: View) {
            function()
        }
    }

    /**
     * Writing this pushes the value into the input, which fires both text watchers just as typing
     * does.
     */
    private var textStr: String? = null
        set(value) {
            field = value
            binding.text.setText(field)
        }

    private var hintStr: String? = null
        set(value) {
            field = value
            binding.text.hint = field
        }

    /**
     * Only a real change starts the swap animation, so the equal values assigned on most
     * keystrokes do nothing. While the input type is exactly text plus the password variation, the
     * field never changes and no swap runs.
     */
    private var clearButtonVisible = false
        set(value) {
            if (field != value &&
                binding.text.inputType != (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
            ) {
                field = value
                animateSwap(field, binding.iconClear, binding.iconRight)
            }
        }

    /**
     * When isBackVisible is false, front is animated out and back is animated in; when it is true,
     * the reverse happens. clearButtonVisible passes the clear icon as front, so true brings the
     * clear icon in and sends the right icon out. Both animators are shared and are retargeted on
     * every call.
     */
    private fun animateSwap(isBackVisible: Boolean, front: View, back: View) {
        if (!isBackVisible) {
            outAnimator.setTarget(front)
            inAnimator.setTarget(back)
            outAnimator.start()
            inAnimator.start()
        } else {
            outAnimator.setTarget(back)
            inAnimator.setTarget(front)
            outAnimator.start()
            inAnimator.start()
        }
    }

    /**
     * These are loaded in every constructor before initViews, because the watchers installed there
     * can reach animateSwap, and reading a lateinit property before it is set throws.
     */
    private lateinit var outAnimator: Animator
    private lateinit var inAnimator: Animator

    /**
     * Without an AttributeSet there is nothing for applyAttributes to read, so only the defaults
     * from initViews apply.
     */
    constructor(context: Context) : super(context) {
        binding = LayoutHcSearchFieldBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
        outAnimator = AnimatorInflater.loadAnimator(context, R.animator.out_animation)
        inAnimator = AnimatorInflater.loadAnimator(context, R.animator.in_animation)

        initViews()
    }

    /**
     * applyAttributes runs after initViews, so XML values such as imeOptions and inputType
     * override the defaults set there.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = LayoutHcSearchFieldBinding.inflate(LayoutInflater.from(context), this, true)

        outAnimator = AnimatorInflater.loadAnimator(context, R.animator.out_animation)
        inAnimator = AnimatorInflater.loadAnimator(context, R.animator.in_animation)

        initViews()
        applyAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr) {
        binding = LayoutHcSearchFieldBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
        outAnimator = AnimatorInflater.loadAnimator(context, R.animator.out_animation)
        inAnimator = AnimatorInflater.loadAnimator(context, R.animator.in_animation)

        initViews()
        applyAttributes(attrs)
    }

    /**
     * Installs the defaults (search action, plain text) and every listener on the inner views.
     * Attributes present in the XML replace these defaults afterwards.
     */
    private fun initViews() {
        binding.iconClear.setOnClickListener {
            onClearClicked(this, it)
        }
        binding.text.imeOptions = EditorInfo.IME_ACTION_SEARCH
        binding.text.inputType = InputType.TYPE_CLASS_TEXT

        binding.text.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }

                override fun onTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }

                // Focus is read on each edit, so text set while the field is unfocused, for
                // example from XML, leaves the clear icon hidden.
                override fun afterTextChanged(p0: Editable?) {
                    clearButtonVisible = binding.text.hasFocus() &&
                        !p0.isNullOrBlank()
                }
            }
        )
        // The callback reads the whole current text from the input, not the Editable passed to the
        // watcher. Lengths 1 and 2 are dropped: "ab" is skipped, while "" (after clearing) and
        // "abc" reach afterTextChangedListener.
        binding.text.addTextChangedListener(
            DebounceTypingWatcher(500) {
                val textString = binding.text.text.toString()
                if (textString.length in 1..2) {
                    return@DebounceTypingWatcher
                }
                afterTextChangedListener?.invoke(textString)
            }
        )

        binding.text.setOnFocusChangeListener { v, hasFocus ->
            onFocusChanged(this, v, hasFocus)
        }

        binding.containerCard.setOnClickListener {
            onInputClicked(this, it)
        }
    }

    /**
     * Subtracts the card's own margin from this view's margin on each side, clamped at zero.
     * Example: marginStart 16 with a card marginStart of 8 gives 8, and a card marginStart of 24
     * gives 0. The cast throws if the layout params are not MarginLayoutParams.
     */
    private fun adjustMargins() {
        (layoutParams as MarginLayoutParams).apply {
            val cardMarginsParams =
                binding.containerCard.layoutParams as LayoutParams

            val leftMargin = (marginStart - cardMarginsParams.marginStart).coerceAtLeast(0)
            val rightMargin = (marginEnd - cardMarginsParams.marginEnd).coerceAtLeast(0)

            setMargins(
                leftMargin,
                (topMargin - cardMarginsParams.topMargin).coerceAtLeast(0),
                rightMargin,
                (bottomMargin - cardMarginsParams.bottomMargin).coerceAtLeast(0)
            )
        }
    }

    /**
     * Loops only over the attributes actually present in the XML, so each branch runs at most once
     * and absent attributes keep the defaults from initViews.
     */
    private fun applyAttributes(attrs: AttributeSet?) {
        val typedArray =
            context?.obtainStyledAttributes(attrs, R.styleable.SearchFieldView) ?: return

        for (i in 0 until typedArray.indexCount) {
            val index = typedArray.getIndex(i)
            when (index) {
                R.styleable.SearchFieldView_android_hint -> {
                    hintStr = typedArray.getString(index)
                }
                // setIcon targets the icon chosen by iconsVisibilityType at this moment, so the
                // result depends on whether iconsVisible was already handled in this loop. Until
                // it is, the default ICONS_VISIBLE sends the image to the right icon.
                R.styleable.SearchFieldView_srcCompat -> {
                    setIcon(typedArray.getResourceId(index, -1))
                }
                // -1 is the fallback when no resource resolves, and setIconLeft and setIconRight
                // hide their icon when they get it.
                R.styleable.SearchFieldView_iconLeft -> {
                    setIconLeft(typedArray.getResourceId(index, -1))
                }
                R.styleable.SearchFieldView_iconRight -> {
                    setIconRight(typedArray.getResourceId(index, -1))
                }
                R.styleable.SearchFieldView_android_text -> {
                    textStr = typedArray.getString(index)
                }
                R.styleable.SearchFieldView_android_imeOptions -> {
                    binding.text.imeOptions = typedArray.getInt(index, EditorInfo.IME_ACTION_SEARCH)
                }
                R.styleable.SearchFieldView_android_tint -> {
                    // A tint given as a literal color or as a color resource is read as a color,
                    // with darker_gray as the fallback. The tint is applied to all three icons.
                    val color = typedArray.getColor(
                        index,
                        ResourcesCompat.getColor(
                            context.resources,
                            android.R.color.darker_gray,
                            null
                        )
                    )
                    setIconTint(color)
                }
                R.styleable.SearchFieldView_android_textColor -> {
                    setTextColor(
                        typedArray.getColor(
                            index,
                            Color.GRAY
                        )
                    )
                }
                // Sets a single hint color, with no handling per state.
                R.styleable.SearchFieldView_hintColorStateFocused -> {
                    val color = typedArray.getColor(
                        index,
                        Color.GRAY
                    )
                    binding.text.setHintTextColor(color)
                }
                R.styleable.SearchFieldView_iconsVisible -> {

                    // Only this branch sets visibility from the type: 0 shows only the left icon,
                    // 1 only the right icon, and 2 both. Any other number hides both icons.
                    iconsVisibilityType = typedArray.getInt(
                        index,
                        ICONS_VISIBLE
                    )
                    binding.iconRight.visibility =
                        if (iconsVisibilityType == RIGHT_ICON_VISIBLE ||
                            iconsVisibilityType == ICONS_VISIBLE
                        ) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    binding.iconLeft.visibility = if (iconsVisibilityType == LEFT_ICON_VISIBLE ||
                        iconsVisibilityType == ICONS_VISIBLE
                    ) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
                R.styleable.SearchFieldView_android_maxLines -> {
                    binding.text.maxLines = typedArray.getInt(index, 1)
                }
                // Replaces the default plain-text type. Choosing text plus the password variation
                // also stops the clear-icon swap.
                R.styleable.SearchFieldView_android_inputType -> {
                    binding.text.inputType =
                        typedArray.getInt(index, InputType.TYPE_NULL)
                }
                R.styleable.SearchFieldView_android_maxLength -> {
                    // A negative length is ignored. A valid one replaces the whole filter array;
                    // for example, maxLength 20 installs a single LengthFilter(20).
                    typedArray.getInt(index, -1).takeIf { it >= 0 }?.let {
                        binding.text.filters =
                            arrayOf(InputFilter.LengthFilter(it))
                    }
                }
                R.styleable.SearchFieldView_fieldType -> {
                    // Field type 1 switches the input to the Open Sans typeface
                    if (typedArray.getInt(index, 0) == 1) {
                        binding.text.typeface =
                            context.loadFont(R.font.open_sans_regular)
                    }
                }
            }
        }

        // The array is recycled once after every present attribute has been applied, and must not
        // be read after this.
        typedArray.recycle()
    }

    /**
     * Only LEFT_ICON_VISIBLE selects the left icon. RIGHT_ICON_VISIBLE, ICONS_VISIBLE and any
     * other number select the right one.
     */
    private fun getIcon(): ImageView {
        return if (iconsVisibilityType == LEFT_ICON_VISIBLE) {
            binding.iconLeft
        } else {
            binding.iconRight
        }
    }

    /**
     * Guards adjustMargins, so detaching and reattaching does not subtract the card margins a
     * second time.
     */
    private var marginsAdjusted = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (!marginsAdjusted) {
            adjustMargins()
            marginsAdjusted = true
        }
    }

    /**
     * The inner input holds the focus, so it is cleared as well.
     */
    override fun clearFocus() {
        super.clearFocus()
        binding.text.clearFocus()
    }

    /**
     * Goes through textStr, which fires both watchers. A null value empties the field.
     */
    fun setText(string: String?) {
        textStr = string
    }

    fun setTextColor(@ColorInt color: Int) {
        binding.text.setTextColor(color)
    }

    fun setHint(hint: String?) {
        hintStr = hint
    }

    fun setHint(@StringRes hint: Int) {
        hintStr = context.getString(hint)
    }

    fun setHintColor(@ColorInt color: Int) {
        binding.text.setHintTextColor(color)
    }

    /**
     * The icon is visible only when the source is neither null nor -1.
     */
    fun setIconLeft(@DrawableRes iconSrc: Int?) {
        binding.iconLeft.visibility =
            if (iconSrc != null && iconSrc != -1) View.VISIBLE else View.GONE
        iconSrc?.let(binding.iconLeft::setImageResource)
    }

    fun setIconRight(@DrawableRes iconSrc: Int?) {
        binding.iconRight.visibility =
            if (iconSrc != null && iconSrc != -1) View.VISIBLE else View.GONE
        iconSrc?.let(binding.iconRight::setImageResource)
    }

    /**
     * Sets the image on whichever icon getIcon picks, then shows it unless the source is -1.
     */
    fun setIcon(@DrawableRes iconSrc: Int) {
        getIcon().apply {
            setImageResource(iconSrc)
            visibility = if (iconSrc != -1) View.VISIBLE else View.GONE
        }
    }

    /**
     * SRC_IN keeps the icon's shape and alpha but replaces its colors with the given color.
     */
    fun setIconLeftTint(@ColorInt color: Int) {
        binding.iconLeft.colorFilter = PorterDuffColorFilter(
            color,
            PorterDuff.Mode.SRC_IN
        )
    }

    fun setIconRightTint(@ColorInt color: Int) {
        binding.iconRight.colorFilter = PorterDuffColorFilter(
            color,
            PorterDuff.Mode.SRC_IN
        )
    }

    fun setIconClearTint(@ColorInt color: Int) {
        binding.iconClear.colorFilter = PorterDuffColorFilter(
            color,
            PorterDuff.Mode.SRC_IN
        )
    }

    /**
     * Applies the same SRC_IN filter to the left, right and clear icons, creating a separate
     * filter object for each.
     */
    fun setIconTint(@ColorInt color: Int) {
        binding.iconLeft.colorFilter = PorterDuffColorFilter(
            color,
            PorterDuff.Mode.SRC_IN
        )
        binding.iconRight.colorFilter = PorterDuffColorFilter(
            color,
            PorterDuff.Mode.SRC_IN
        )
        binding.iconClear.colorFilter = PorterDuffColorFilter(
            color,
            PorterDuff.Mode.SRC_IN
        )
    }

    fun setInputBackgroundColor(@ColorInt color: Int) {
        binding.containerCard.setCardBackgroundColor(color)
    }

    /**
     * Returns the current input as a String. It is null only when the input's text is null.
     */
    fun getText(): String? {
        return binding.text.text?.toString()
    }

    /**
     * Clearing the Editable runs the text watchers, just as when the user deletes the text.
     */
    fun clearText() {
        binding.text.text?.clear()
    }

    /** ------------- Listeners ------------- */

    var editorActionListener: TextView.OnEditorActionListener? = null
        set(value) {
            // Assigning null clears the stored field and removes the listener from the view.
            binding.text.setOnEditorActionListener(value)
            field = value
        }

    var onLeftIconClick: (() -> Unit)? = null
        set(value) {
            value?.run {
                // As with the editor action, a null value removes the click handler from the
                // icon.
                binding.iconLeft.setOnClickListener { runLeftIconClick(this, it) }
            } ?: binding.iconLeft.setOnClickListener(null)
            // The field is stored after the view listener is set, so reading the property returns
            // the last assigned lambda or null.
            field = value
        }

    var onRightIconClick: (() -> Unit)? = null
        set(value) {
            value?.run {
                binding.iconRight.setOnClickListener { runRightIconClick(this, it) }
            } ?: binding.iconRight.setOnClickListener(null)
            field = value
        }

    /**
     * Invoked by the clear icon before the text is cleared. Assigning it needs no view update,
     * because the clear listener is installed once in initViews.
     */
    var onClearIconClick: (() -> Unit)? = null

    /**
     * Receives debounced text whose length is 0 or at least 3.
     */
    var afterTextChangedListener: ((String) -> Unit)? = null

    /**
     * Called after the clear icon state has been updated for the new focus.
     */
    var onFocusChangedListener: ((Boolean) -> Unit)? = null

    var onInputClickListener: (() -> Unit)? = null

    /**
     * Assigning this in code only changes which icon setIcon targets. Icon visibility follows it
     * only when it comes from the iconsVisible attribute.
     */
    var iconsVisibilityType = ICONS_VISIBLE

    /**
     * Starts false, so hide does nothing until a show has finished.
     */
    private var isShown = false

    /**
     * True for the length of a slide. show and hide return early while it is set, so a request
     * made during an animation is dropped, not queued.
     */
    private var isAnimating = false

    /**
     * Runs at the end of each hide slide.
     */
    private var onScrolledBottom: (() -> Unit)? = null

    /**
     * Each call adds another scroll listener to the RecyclerView and replaces the stored
     * onScrolledBottom. The listener is built with 50 dp converted to pixels and passes its
     * Boolean straight to setShowing.
     */
    fun attachWithRecyclerView(
        recyclerView: RecyclerView,
        onScrolledBottom: (() -> Unit)? = null
    ) {
        this.onScrolledBottom = onScrolledBottom
        recyclerView.addOnScrollListener(
            SearchScrollValueListener(context.dpToPx(50f)) { setShowing(it) }
        )
    }

    fun setShowing(shouldShow: Boolean) {
        if (shouldShow) {
            show()
        } else {
            hide()
        }
    }

    fun show() {
        if (isShown || isAnimating) return
        isAnimating = true
        // The completion lambda ignores its canceled flag, so a canceled slide still marks the
        // view as shown and frees the next request.
        translationUpSearch(this, UI_ANIM_DURATION) {
            isShown = true
            isAnimating = false
        }
    }

    fun hide() {
        if (!isShown || isAnimating) return
        isAnimating = true
        // onScrolledBottom runs after the flags are reset, so it can call show or hide itself.
        translationDownSearch(this, UI_ANIM_DURATION) {
            isShown = false
            isAnimating = false
            onScrolledBottom?.invoke()
        }
    }

    /**
     * Animates translationY from 0 to the negative distance. Example: a height of 120 with top and
     * bottom margins of 8 each gives -136. Height is read when the slide starts, so an unmeasured
     * view moves only by its margins, and layout params without margins count as zero.
     */
    private fun translationUpSearch(
        target: View,
        durationMs: Long = UI_ANIM_DURATION,
        onFinish: ((canceled: Boolean) -> Unit)? = null
    ) {
        val hideDistance =
            -target.height.toFloat() - ((target.layoutParams as? MarginLayoutParams)?.topMargin ?: 0) - ((target.layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0)
        val anim =
            ObjectAnimator.ofFloat(target, "translationY", 0f, hideDistance).apply {
                duration = durationMs

                addListener(
                    object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}

                        // Reports false for a normal end; a cancel reports true through the next
                        // callback.
                        override fun onAnimationEnd(animation: Animator) {
                            onFinish?.invoke(false)
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            onFinish?.invoke(true)
                        }

                        override fun onAnimationRepeat(animation: Animator) {}
                    }
                )
            }
        anim.start()
    }

    /**
     * Mirrors translationUpSearch: runs from the same negative distance back to 0 and reports end
     * or cancel the same way.
     */
    private fun translationDownSearch(
        target: View,
        durationMs: Long = UI_ANIM_DURATION,
        onFinish: ((canceled: Boolean) -> Unit)? = null
    ) {
        val hideDistance =
            -target.height.toFloat() - ((target.layoutParams as? MarginLayoutParams)?.topMargin ?: 0) - ((target.layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0)

        val anim =
            ObjectAnimator.ofFloat(target, "translationY", hideDistance, 0f).apply {
                duration = durationMs

                addListener(
                    object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}

                        override fun onAnimationEnd(animation: Animator) {
                            onFinish?.invoke(false)
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            onFinish?.invoke(true)
                        }

                        override fun onAnimationRepeat(animation: Animator) {}
                    }
                )
            }
        anim.start()
    }
}
