/*
 * Hosts the pre-chat form in a LinearLayout. The layout is inflated, the form adapter fills the
 * RecyclerView, field values are collected as the user types, and on continue each field is
 * validated before the values go to this view's own Listener. setTheme must run before initForm,
 * because initForm reads the lateinit theme. show stores the message type that is later passed
 * back with the user, and show and hide run ItemAnimation and send screen events.
 */
package com.synevik.library.utils.views.pre_chat_form

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.synevik.library.R
import com.synevik.library.core.SyneVik
import com.synevik.library.core.repository.models.user.HCUser
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.utils.animation.ItemAnimation
import com.synevik.library.utils.extensions.getColor
import com.synevik.library.utils.extensions.hideKeyboard
import com.synevik.library.utils.extensions.isVisible
import com.synevik.library.utils.extensions.sendEventWithScreen
import com.synevik.library.utils.extensions.showToast
import com.synevik.library.utils.extensions.visible
import com.synevik.library.utils.views.divider.MarginItemDecoration
import com.synevik.library.utils.views.pre_chat_form.models.PreChatItem

class PreChatView : LinearLayout, PreChatFormAdapter.Listener {

    /**
     * Field values keyed by item key, written only by onFieldChanged. A field that was never
     * edited has no entry, so validation reads it as null.
     */
    private val data: MutableMap<String, String?> = HashMap()
    /**
     * Stays -1 until show stores the caller's type, and is passed back unchanged to
     * onGotPreChatData.
     */
    private var messageType: Int = -1
    private var listener: Listener? = null
    private lateinit var theme: HCTheme
    private var preChatData: List<PreChatItem>? = null

    constructor(context: Context?) : super(context) {
        inflate(this.context, R.layout.layout_hc_pre_chat_form, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate(this.context, R.layout.layout_hc_pre_chat_form, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(this.context, R.layout.layout_hc_pre_chat_form, this)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        inflate(this.context, R.layout.layout_hc_pre_chat_form, this)
    }

    fun initForm(preChatData: List<PreChatItem>?) {
        this.preChatData = preChatData
        findViewById<RecyclerView>(R.id.data_list).run {
            setHasFixedSize(true)
            // Passing this view as the adapter's listener sends field edits and the continue tap
            // back here. A null list skips setData, which leaves the adapter with no rows at all,
            // not even the title or the button.
            adapter = PreChatFormAdapter(this@PreChatView, theme).apply {
                preChatData?.let {
                    setData(it)
                }
            }
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(MarginItemDecoration(
                    resources.getDimension(R.dimen.hc_pre_chat_items_padding).toInt()
            ))
        }
    }

    fun setupListener(listener: Listener) {
        this.listener = listener
    }

    override fun onContinueClick() {
        context.hideKeyboard()

        // With no form data there is nothing to check, and no callback is made.
        if (preChatData == null) return
        var isValid = true

        // Stops at the first failing field, which has already shown its own toast, and returns
        // without calling the listener, so each tap shows at most one error.
        preChatData?.forEach {
            if (!isValid(it, data[it.key])) {
                isValid = false
                return
            }
        }

        // Reached only when every item has passed isValid.
        listener?.onGotPreChatData(messageType, HCUser.from(data))
    }

    /**
     * Null values are stored as well, so the key stays in the map with a null value.
     */
    override fun onFieldChanged(key: String, value: String?) {
        data[key] = value
    }

    fun setTheme(theme: HCTheme) {
        this.theme = theme

        // The container background changes only when the theme supplies a color. Otherwise the
        // layout's own background stays.
        theme.preChatTheme.backgroundColor?.let {
            findViewById<LinearLayout>(R.id.pre_chat_container).setBackgroundColor(getColor(it))
        }
    }

    /**
     * Runs the regex check first, then the required check. For example, for a required field with
     * a pattern and a null value, the pattern step runs, null fails it, and the pattern error is
     * shown instead of the required error. An optional field with a pattern and a null value skips
     * both steps and returns true.
     */
    private fun isValid(item: PreChatItem?, value: String?): Boolean {
        if (item != null) {
            val textIsNotBlank = !value.isNullOrBlank()
            val pattern = item.validationRegex
            val hintRes = item.hintRes

            // The pattern is skipped for optional fields left blank. A null value, from a field never
            // edited, fails any pattern.
            if (pattern != null && (item.isRequired || textIsNotBlank)) {
                val patternPassed = value?.matches(pattern.toRegex()) ?: false
                if (!patternPassed) {
                    // The message names the field by its string resource when hintRes is set, and
                    // by the plain hint otherwise.
                    val hint = if (hintRes != null) context.getString(hintRes) else item.hint
                    context.showToast(context.getString(R.string.hc_pattern_error, hint))
                    return false
                }
            }

            return if (item.isRequired) {
                if (textIsNotBlank) true
                else {
                    val hint = if (hintRes != null) context.getString(hintRes) else item.hint
                    context.showToast(context.getString(R.string.hc_required_error, hint))
                    false
                }
            } else {
                true
            }
        }

        // A null item fails validation without showing a toast.
        return false
    }

    fun show(type: Int) {
        // Calls made while the view is already visible are ignored, so messageType is not
        // overwritten and no second open event is sent.
        if (isVisible()) return

        visible()
        ItemAnimation.animate(this, 0, 1)
        context.hideKeyboard()
        messageType = type
        context.sendEventWithScreen(SyneVik.Event.SCREEN_OPENED, SyneVik.Screen.PRE_CHAT_FORM)
    }

    fun hide() {
        // Does nothing when the view is already hidden, so no close event is sent in that state.
        if (!isVisible()) return

        ItemAnimation.animate(this, 0, 2)
        context.sendEventWithScreen(SyneVik.Event.SCREEN_CLOSED, SyneVik.Screen.PRE_CHAT_FORM)
    }

    interface Listener {
        fun onGotPreChatData(messageType: Int, user: HCUser)
    }
}
