package com.synevik.library.utils.views.toolbar.chat

import android.content.Context
import android.graphics.PorterDuff
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.databinding.LayoutHcToolbarBinding
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.utils.extensions.getPrimaryIconColor
import com.synevik.library.utils.extensions.getPrimaryTextColor
import com.synevik.library.utils.extensions.setStatusBarColor
import com.synevik.library.utils.theme_controller.HcColorDelegate
import top.defaults.drawabletoolbox.DrawableBuilder

class HCToolbarView : LinearLayout {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @RequiresApi(21)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Must stay above init, which uses binding; property initializers and init blocks run in
     * declaration order.
     */
    private val binding = LayoutHcToolbarBinding.inflate(LayoutInflater.from(context), this, true)
    
    private val progressHandler = Handler(Looper.getMainLooper())
    private val updateRunnable = Runnable {
        binding.infoText.text = SpannableString(context.getString(R.string.hc_messages_updating))
    }

    private var mLastStatus: CharSequence? = null

    private var fabNumber = 0

    init {
        setMoreButtonEnabled(false)

        // The top and sides are padded for the system bars, and the bottom is left at 0. Returning
        // CONSUMED stops the insets from reaching child views.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(insets.left, insets.top, insets.right, 0)
            WindowInsetsCompat.CONSUMED
        }
    }


    fun setTheme(hcTheme: HCTheme) {
        with(binding) {
            agents.setDesign(hcTheme)

            // The background uses mainColor only when it is custom; otherwise it uses the toolbar
            // area's own color.
            val mainColorInt = if (hcTheme.usesCustomMainColor()) hcTheme.mainColor else hcTheme.toolbarArea.backgroundColor

            agents.setBorderColors(mainColorInt, HcColorDelegate.HC_COLOR_ONLINE_BG)

            val area = hcTheme.toolbarArea

            visibility = if (area.isVisible) View.VISIBLE else View.GONE

            // A hidden toolbar area skips all further styling.
            if (area.isVisible) {
                // When this is false, icons keep their drawable colors and text uses
                // area.agentsTextColor. The unread badge always takes iconsColor.
                val shouldPaint = hcTheme.usesCustomMainColor() || hcTheme.shouldPaintIconsAutomatically

                actionBack.setImageResource(area.backButtonDrawableRes)
                actionClose.setImageResource(area.closeButtonDrawableRes)

                val iconsColor = getPrimaryIconColor(hcTheme.mainColor)

                if (shouldPaint) {
                    actionBack.setColorFilter(iconsColor, PorterDuff.Mode.SRC_IN)
                    actionClose.setColorFilter(iconsColor, PorterDuff.Mode.SRC_IN)
                    actionMore.setColorFilter(iconsColor, PorterDuff.Mode.SRC_IN)
                }

                val textColorInt = if (shouldPaint) { hcTheme.mainColor.getPrimaryTextColor() } else area.agentsTextColor
                infoText.setTextColor(textColorInt)
                toolbarTitle.setTextColor(textColorInt)

                // The status bar and outline change only when the theme provides a color.
                area.statusBarColor?.let { context?.setStatusBarColor(it) }

                area.outlineColor?.let { toolbarOutline.setBackgroundColor(it) }
                unread.background = DrawableBuilder().oval().solidColor(iconsColor).build()
                setBackgroundColor(mainColorInt)
            }
        }
    }

    fun setHomeButtonVisible(isVisible: Boolean) {
        // INVISIBLE keeps the button's space, so the rest of the toolbar does not shift.
        binding.actionBackContainer.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    fun setMoreButtonVisible(isVisible: Boolean) {
        binding.actionMore.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    fun setMoreButtonEnabled(enabled: Boolean) {
        binding.actionMore.isEnabled = enabled
        binding.actionMore.alpha = if (enabled) 1f else 0.3f
    }

    fun setCloseButtonVisible(isVisible: Boolean) {
        binding.actionClose.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    fun setHomeButtonListener(function: () -> Unit) {
        binding.actionBack.setOnClickListener { function.invoke() }
    }

    fun setMoreButtonListener(function: () -> Unit) {
        binding.actionMore.setOnClickListener { function.invoke() }
    }

    fun setCloseButtonListener(function: () -> Unit) {
        binding.actionClose.setOnClickListener { function.invoke() }
    }

    /**
     * Title mode and agents mode hide each other's views.
     */
    fun setTitle(title: String) {
        with(binding) {
            agentsContainer.visibility = View.GONE
            infoText.visibility = View.GONE
            toolbarTitle.visibility = View.VISIBLE
            toolbarTitle.text = title
        }
    }

    fun initAgentsView(avatarsList: List<HcUserModel>?) {
        with(binding) {
            agentsContainer.visibility = View.VISIBLE
            infoText.visibility = View.VISIBLE
            toolbarTitle.visibility = View.GONE
            // A null list leaves the avatars unchanged, but the names and the last status are
            // still refreshed.
            avatarsList?.let { agents.setAgents(it) }
            setAgentsNames()
        }
    }

    fun setOnAvatarClickListener(onAvatarClickListener: ((index: Int) -> Unit)?) {
        binding.agents.setOnAvatarClickListener(onAvatarClickListener)
    }

    fun setStatus(result: CharSequence?) {
        // A null result falls back to the last agents names. A pending updating message is not
        // cancelled here and can still replace this text.
        val text = result ?: mLastStatus
        binding.infoText.text = text
    }

    fun setStatusUpdating() {
        // Re-posting restarts the 1000 ms delay. The updating text appears only if
        // returnToLastStatus does not cancel it within that second.
        progressHandler.removeCallbacks(updateRunnable)
        progressHandler.postDelayed(updateRunnable, 1000)
    }

    fun returnToLastStatus() {
        progressHandler.removeCallbacks(updateRunnable)
        binding.infoText.text = mLastStatus
    }

    fun tryToAddAgent(agentAvatar: HcUserModel): Boolean {
        val isAdded = binding.agents.tryToAddAgent(agentAvatar)
        // Names, and so the status restored later, change only when the agent was actually added.
        if (isAdded) {
            setAgentsNames()
        }
        return isAdded
    }

    fun changeAgentOnlineStatus(isOnline: Boolean, agentId: Int) {
        binding.agents.setAgentOnline(isOnline, agentId)
    }

    fun setTeamOnline(isOnline: Boolean) {
        binding.agents.setTeamOnline(isOnline)
    }

    fun setNumber(value: Int) {
        fabNumber = value
        // Zero or negative counts hide the badge but keep its space.
        binding.unread.visibility = if (fabNumber <= 0) INVISIBLE else VISIBLE
    }

    private fun setAgentsNames() {
        binding.agents.getAgentsNames().also {
            binding.infoText.text = it
            // This also becomes the status that setStatus(null) and returnToLastStatus restore.
            mLastStatus = it
        }
    }
}
