package com.synevik.library.utils.views.toolbar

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
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    private val binding = LayoutHcToolbarBinding.inflate(LayoutInflater.from(context), this, true)

    private var agentsText: CharSequence? = null
    /**
     * The names are cached so that setTypingStatus(null) can put them back after a typing
     * indicator.
     */
    private fun updateAgentsText() {
        with(binding) {
            val text = agents.getAgentsNames()
            infoText.text = text
            agentsText = text
        }
    }

    /**
     * The handler is bound to the main looper, so the runnable always touches the views on the UI
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val updateRunnable = Runnable {
        with(binding) {
            infoText.text = SpannableString(context.getString(R.string.hc_messages_updating))
        }
    }

    private var unreadCount: Int = 0

    /**
     * The binding property is declared above this block, so it is already inflated here. The more
     * button starts disabled and dimmed until a caller enables it.
     */
    init {
        setMoreButtonEnabled(false)
    }

    private inline fun HCToolbarView.onHomeButtonClick(function: () -> Unit, view: View) {
        function()
    }

    private inline fun HCToolbarView.onMoreButtonClick(function: () -> Unit, view: View) {
        function()
    }

    private inline fun HCToolbarView.onCloseButtonClick(function: () -> Unit, view: View) {
        function()
    }

    fun setTheme(hcTheme: HCTheme) {
        with(binding) {
            agents.setDesign(hcTheme)
            // A custom main color takes priority over the toolbar area's own background color.
            val mainColor = if (hcTheme.usesCustomMainColor()) {
                hcTheme.mainColor
            } else {
                hcTheme.toolbarArea.backgroundColor
            }
            agents.setBorderColors(mainColor, HcColorDelegate.DEFAULT_COLOR)

            hcTheme.toolbarArea.run {
                visibility = if (isVisible) View.VISIBLE else View.GONE

                // When the theme hides the toolbar area, none of the icon, text, outline or badge
                // styling below is applied.
                if (isVisible) {
                    val isMainColorUsed: Boolean =
                        hcTheme.usesCustomMainColor() || hcTheme.shouldPaintIconsAutomatically

                    actionBack.setImageResource(backButtonDrawableRes)

                    actionClose.setImageResource(closeButtonDrawableRes)

                    val mainColorIconTint: Int =
                        hcTheme.mainColor.getPrimaryIconColor()

                    // Without a main color, the icons keep the colors of their own drawables.
                    if (isMainColorUsed) {
                        actionBack.setColorFilter(mainColorIconTint, PorterDuff.Mode.SRC_IN)
                        actionClose.setColorFilter(mainColorIconTint, PorterDuff.Mode.SRC_IN)
                        actionMore.setColorFilter(mainColorIconTint, PorterDuff.Mode.SRC_IN)
                    }

                    val textColor =
                        if (isMainColorUsed) hcTheme.mainColor.getPrimaryTextColor() else agentsTextColor
                    infoText.setTextColor(textColor)
                    toolbarTitle.setTextColor(textColor)

                    statusBarColor?.let {
                        context?.setStatusBarColor(it)
                    }

                    outlineColor?.let {
                        toolbarOutline.setBackgroundColor(it)
                    }

                    // The unread badge always takes the icon tint of the main color, even when the
                    // icons themselves are left untinted.
                    unread.background = DrawableBuilder()
                        .oval()
                        .solidColor(mainColorIconTint)
                        .build()

                    setBackgroundColor(mainColor)
                }
            }
        }
    }

    fun setHomeButtonVisible(isVisible: Boolean) {
        // INVISIBLE rather than GONE keeps the slot's width, so the title and avatars do not shift
        // when the button toggles.
        binding.actionBackContainer.visibility = when (isVisible) {
            true -> View.VISIBLE
            false -> View.INVISIBLE
        }
    }

    fun setMoreButtonVisible(isVisible: Boolean) {
        binding.actionMore.visibility = when (isVisible) {
            true -> View.VISIBLE
            false -> View.INVISIBLE
        }
    }

    fun setMoreButtonEnabled(enabled: Boolean) {
        with(binding) {
            actionMore.isEnabled = enabled
            actionMore.alpha = if (enabled) {
                1f
            } else {
                0.3f
            }
        }
    }

    fun setCloseButtonVisible(isVisible: Boolean) {
        binding.actionClose.visibility = when (isVisible) {
            true -> View.VISIBLE
            false -> View.INVISIBLE
        }
    }

    fun setHomeButtonListener(function: () -> Unit) {
        with(binding) {
            actionBack.setOnClickListener { view: View -> onHomeButtonClick(function, view) }
        }
    }

    fun setMoreButtonListener(function: () -> Unit) {
        with(binding) {
            actionMore.setOnClickListener { view: View -> onMoreButtonClick(function, view) }
        }
    }

    fun setCloseButtonListener(function: () -> Unit) {
        with(binding) {
            actionClose.setOnClickListener { view: View -> onCloseButtonClick(function, view) }
        }
    }

    /**
     * Title mode and avatar mode are exclusive. Each one hides the other's views.
     */
    fun setTitle(title: String) {
        with(binding) {
            agentsContainer.visibility = View.GONE
            infoText.visibility = View.GONE
            toolbarTitle.visibility = View.VISIBLE
            toolbarTitle.text = title
        }
    }

    fun setAvatars(avatarsList: List<HcUserModel>?) {
        with(binding) {
            agentsContainer.visibility = View.VISIBLE
            infoText.visibility = View.VISIBLE
            toolbarTitle.visibility = View.GONE

            // A null list keeps the avatars already shown, but the names text is still refreshed.
            avatarsList?.let {
                agents.setAgents(avatarsList)
            }
            updateAgentsText()
        }
    }

    fun initAgentsView(avatarsList: List<HcUserModel>?) = setAvatars(avatarsList)

    fun setOnAvatarClickListener(onAvatarClickListener: ((id: Int) -> Unit)?) {
        with(binding) {
            agents.setOnAvatarClickListener(onAvatarClickListener)
        }
    }

    fun setTypingStatus(result: CharSequence?) {
        // Passing null reverts to the cached agent names. Before the first setAvatars, that cache
        // is null and the text is cleared.
        val text = result ?: agentsText
        binding.infoText.text = text
    }

    fun setAgentOnline(isOnline: Boolean, agentId: Int) =
        binding.agents.setAgentOnline(isOnline, agentId)

    fun changeAgentOnlineStatus(isOnline: Boolean, agentId: Int) = setAgentOnline(isOnline, agentId)

    fun setTeamOnline(isOnline: Boolean) =
        binding.agents.setTeamOnline(isOnline)

    fun setNumber(value: Int) {
        unreadCount = value
        // Zero and negative counts both hide the badge. INVISIBLE keeps its layout space.
        binding.unread.visibility = if (unreadCount <= 0) View.INVISIBLE else View.VISIBLE
    }
}
