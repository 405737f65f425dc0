/*
 * Hosts the toolbar layout, which holds a back button, an agents strip and a one-line status text,
 * and styles them from an HCTheme. Three paths drive the status text. Agent names are written by
 * initAgentsView or by a successful tryToAddAgent, and they are also remembered as the last
 * status. A typing status falls back to that remembered text when it is null. A delayed "updating"
 * message is posted on a main-thread handler. returnToLastStatus cancels a pending "updating" post
 * and restores the remembered text, so it pairs with setStatusUpdating.
 */
package com.synevik.library.utils.views.toolbar

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.annotation.RequiresApi

import com.synevik.library.R
import com.synevik.library.core.repository.models.additional.AgentAvatar
import com.synevik.library.options.design.HCTheme
import com.synevik.library.utils.extensions.getColor
import com.synevik.library.utils.extensions.getPrimaryIconColor
import com.synevik.library.utils.extensions.getPrimaryTextColor
import com.synevik.library.utils.extensions.isColorLight
import com.synevik.library.utils.extensions.setStatusBarColor
import com.synevik.library.utils.extensions.setSystemBarLight
import com.synevik.library.utils.extensions.tintColor
import com.synevik.library.utils.extensions.visibleOrGone

import kotlinx.android.synthetic.main.layout_hc_toolbar.view.*

internal class HCToolbarView : LinearLayout {
    // Bound to the main looper, so the delayed status change runs on the UI thread whichever
    // thread calls setStatusUpdating.
    private val progressHandler: Handler = Handler(Looper.getMainLooper())
    private val updateRunnable: Runnable = Runnable {
        info_text.text = SpannableString(context.getString(R.string.hc_messages_updating))
    }

    // Holds the agent names last written by setAgentsNames. It stays null until initAgentsView or
    // a successful tryToAddAgent runs, so a fallback before then sets the text to null.
    private var mLastStatus: CharSequence? = null

    // Each constructor inflates the same layout into this view, so the synthetic children such as
    // info_text and agents exist before any other method runs.
    constructor(context: Context?) : super(context) {
        inflate(getContext(), R.layout.layout_hc_toolbar, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate(getContext(), R.layout.layout_hc_toolbar, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(getContext(), R.layout.layout_hc_toolbar, this)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        inflate(getContext(), R.layout.layout_hc_toolbar, this)
    }

    fun setDesign(hcTheme: HCTheme) {
        agents.setDesign(hcTheme)
        // The elvis binds only to the else branch. With a custom main color, that color is used.
        // Otherwise the toolbar background color is used, or white when that is null.
        val onlinerColor = if (hcTheme.usesCustomMainColor()) hcTheme.mainColor else hcTheme.toolbarAreaTheme.backgroundColor
                ?: android.R.color.white
        agents.setDesignOnliner(onlinerColor, R.color.hc_color_online_bg)

        val toolbarTheme = hcTheme.toolbarAreaTheme
        visibleOrGone(this, toolbarTheme.isVisible)

        // When the toolbar is hidden, the back icon, text color, status bar and background are
        // left unstyled, and only the agents design above is applied.
        if (!toolbarTheme.isVisible) return

        val isCustomColorUsed = hcTheme.usesCustomMainColor()
        action_back.setImageResource(toolbarTheme.backButtonDrawableRes)
        val mainColorInt = this.getColor(hcTheme.mainColor)
        if (isCustomColorUsed && hcTheme.shouldPaintIconsAutomatically) {
            action_back.tintColor(getPrimaryIconColor(mainColorInt))
        }
        val primaryTextColor = when {
            isCustomColorUsed -> getPrimaryTextColor(mainColorInt)
            else -> this.getColor(toolbarTheme.agentsTextColor)
        }
        info_text.setTextColor(primaryTextColor)

        // With a dark custom main color the first clause is false, so only a light main color
        // turns on light system bars. This code only ever turns them on and never switches them
        // back.
        val isStatusBarLight = (toolbarTheme.isStatusBarLight && !hcTheme.usesCustomMainColor())
                || this.getColor(hcTheme.mainColor).isColorLight
        if (isStatusBarLight) {
            context?.setSystemBarLight()
        }
        toolbarTheme.statusBarColor?.let {
            context?.setStatusBarColor(this.getColor(it))
        }

        toolbarTheme.backgroundColor?.let { setBackgroundColor(this.getColor(it)) }
        toolbarTheme.outlineColor?.let { toolbarOutline.setBackgroundColor(this.getColor(it)) }
    }

    fun setHomeButtonListener(function: () -> Unit) = action_back.setOnClickListener { function() }

    fun initAgentsView(avatarsList: List<AgentAvatar>?) {
        avatarsList?.let { agents.show(it) }
        setAgentsNames()
    }

    fun setTypingStatus(result: SpannableString?) {
        // A null argument restores the remembered agent names instead of clearing the text.
        val statusToApply = result
                ?: mLastStatus
        info_text.text = statusToApply
    }

    // The "updating" status appears only after a one-second delay
    fun setStatusUpdating() {
        // Removing first restarts the timer on repeated calls, so at most one update is pending at
        // a time.
        progressHandler.removeCallbacks(updateRunnable)
        progressHandler.postDelayed(updateRunnable, 1000)
    }

    fun returnToLastStatus() {
        // Cancelling here stops a still-pending post from overwriting the restored text within the
        // delay.
        progressHandler.removeCallbacks(updateRunnable)
        info_text.text = mLastStatus
    }

    fun tryToAddAgent(agentAvatar: AgentAvatar): Boolean {
        val added = agents.tryToAddAgent(agentAvatar)
        // Names are rebuilt only when the agents view accepted the avatar. A rejected avatar
        // leaves the status text unchanged.
        if (added) {
            setAgentsNames()
        }
        return added
    }

    fun changeAgentOnlineStatus(isOnline: Boolean, agentId: Int) =
            agents.changeAgentOnlineStatus(isOnline, agentId)

    private fun setAgentsNames() {
        val status = agents.getAgentsNames()
        info_text.text = status
        mLastStatus = status
    }
}
