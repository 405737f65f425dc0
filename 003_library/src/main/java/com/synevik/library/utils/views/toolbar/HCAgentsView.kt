/*
 * Shows up to three agent avatars in an overlapping row, plus a "+N" counter circle when there are
 * more agents, and builds a text summary of their names. setAgents and tryToAddAgent store the
 * list in items, then populate builds one child view per visible slot through createAgentView and
 * bindAvatar. showWithAnimation hands each shown view and its slot to onlinerView, and a delayed
 * main-thread runnable later pushes each slot's online flag to it. items, visibleCount and
 * lastPosition are shared by these steps, and setDesign must run before any avatar is built
 * because bindAvatar reads the lateinit hcTheme.
 */
package com.synevik.library.utils.views.toolbar

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.RequiresApi
import com.goodayapps.widget.AvatarDrawable
import com.goodayapps.widget.AvatarView
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.utils.isAllAgentsOnline
import com.synevik.library.utils.extensions.dpToPxInt
import com.synevik.library.utils.extensions.extractInitials
import com.synevik.library.utils.extensions.getDimenPx
import com.synevik.library.utils.extensions.loadCroppedImage
import com.synevik.library.utils.extensions.loadFont
import com.synevik.library.utils.theme_controller.HcColorDelegate

internal class HCAgentsView : FrameLayout {

    constructor(context: Context) : super(context) {
        // Layout direction is forced to LTR so the left margins set in createAgentView always move
        // later slots rightward, whatever the locale.
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        isLtr = this.context.resources.getBoolean(R.bool.hc_ltr)
        // Lets onSaveInstanceState run, so the item list can be rebuilt after recreation.
        isSaveEnabled = true
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        isLtr = this.context.resources.getBoolean(R.bool.hc_ltr)
        isSaveEnabled = true
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        isLtr = this.context.resources.getBoolean(R.bool.hc_ltr)
        isSaveEnabled = true
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): super(context, attrs, defStyleAttr, defStyleRes) {
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        isLtr = this.context.resources.getBoolean(R.bool.hc_ltr)
        isSaveEnabled = true
    }

    companion object

    private val isLtr: Boolean
    /**
     * Bound to the main looper so the online runnable touches views on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A single instance is kept so onDetachedFromWindow can remove it from the handler; it reads
     * items and visibleCount when it runs, not when posted.
     */
    private val onlinerAnimationRunnable = getOnlinerAnimationRunnable()
    private val items = mutableListOf<HcUserModel>()
    private var onlinerView = HCAgentsOnlinerView(this)
    private var onAvatarClickListener: ((Int) -> Unit)? = null
    /**
     * Highest slot already shown, or -1 for none; showWithAnimation only reveals slots above it.
     */
    private var lastPosition = -1
    private var animationEnabled = false

    /**
     * min(items.size, 3), recomputed by populate and getAgentsNames.
     */
    private var visibleCount = 0

    fun setAnimationEnabled(animationEnabled: Boolean) {
        this.animationEnabled = animationEnabled
    }

    internal fun setBorderColors(borderColor: Int, centerColor: Int) {
        onlinerView.setColors(borderColor, centerColor)
    }

    /**
     * Used as the counter's avatarColor; bindAvatar only falls back to it when the theme has no
     * placeholder background.
     */
    private fun getDefaultAvatarColor(): Int =
        hcTheme.toolbarArea.avatarTheme?.avatarPlaceholderBackgroundColor ?: Color.WHITE

    private fun fadeOut() {
        // Fades the whole row over 500 ms and rebuilds on end; resetLayout puts alpha back to 1.
        val animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
        animator.duration = 500
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                resetLayout()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        animator.start()
    }

    /**
     * Null or empty input is ignored, so the current avatars are never cleared this way. When the
     * new list equals the current one, only the online dots are refreshed. Otherwise the views are
     * rebuilt, faded out first if animation is enabled.
     */
    internal fun setAgents(data: List<HcUserModel>?) {
        if (data.isNullOrEmpty()) return
        // Reset so every slot of the rebuilt row passes the check in showWithAnimation.
        lastPosition = -1
        // First load: setItems also removes any old child views before populate.
        if (items.isEmpty()) {
            setItems(data)
            populate()
        } else {
            // List equality compares size and each element with equals; an equal list keeps the
            // current views and only reschedules the online update.
            if (data == items) {
                scheduleOnlinerAnimation()
            } else {
                // items is replaced at once, so the runnable and getAgentsNames see the new agents
                // even while the old views are still fading.
                items.clear()
                items.addAll(data)
                if (animationEnabled) {
                    fadeOut()
                } else {
                    resetLayout()
                }
            }
        }
    }

    /**
     * Adds the agent unless one with its id is already shown; false when nothing changed.
     */
    internal fun tryToAddAgent(agentAvatar: HcUserModel): Boolean {
        if (items.any { it.id == agentAvatar.id }) return false
        // items + agentAvatar builds a new list, so clearing items inside setItems does not empty
        // the data being copied.
        setItems(items + agentAvatar)
        lastPosition = -1
        resetLayout()
        return true
    }

    private fun setItems(data: List<HcUserModel>?) {
        // The guard means items is never emptied through this method.
        if (data.isNullOrEmpty()) return
        removeAllViews()
        items.clear()
        items.addAll(data)
    }

    private fun populate() {
        // Example: five agents give three avatars here and a counter reading "+2".
        visibleCount = if (items.size <= 3) items.size else 3
        onlinerView.clear()
        for (i in 0 until visibleCount) {
            addAgent(items[i], i)
        }
        if (visibleCount < items.size) {
            addCounter(visibleCount, getDefaultAvatarColor())
        }
        scheduleOnlinerAnimation()
    }

    private fun resetLayout() {
        removeAllViews()
        alpha = 1f
        populate()
        onlinerView.clear()
    }

    private fun scheduleOnlinerAnimation() {
        // Waits 450 ms per visible slot plus one more, and one extra when a counter is shown:
        // three of five agents gives 450 * 5 = 2250 ms, two of two gives 1350 ms.
        val duration = 450 * (visibleCount + if (visibleCount < items.size) 2 else 1)
        handler.postDelayed(onlinerAnimationRunnable, duration.toLong())
    }

    private fun addCounter(position: Int, defaultColor: Int) {
        val agent = HcUserModel().apply {
            // The counter always sits in slot 3 and counts agents past the first three, e.g. seven
            // agents show "+4".
            name = "+${items.size - 3}"
            avatarColor = defaultColor
        }
        // forceFullText keeps the whole "+N" text instead of initials; clicks on it report
        // position 3.
        val view = createAgentView(agent, 3, true, true)
        showWithAnimation(view, position) {
            onlinerView.postAddOnlineView(view, 3)
        }
        addView(view)
    }

    private fun addAgent(agentAvatar: HcUserModel, position: Int) {
        val view = createAgentView(agentAvatar, position, false, false)
        showWithAnimation(view, position) {
            onlinerView.postAddOnlineView(view, position)
        }
        addView(view)
    }

    private fun createAgentView(agentAvatar: HcUserModel, position: Int, forceFullText: Boolean, isCounter: Boolean): View =
        inflate(context, R.layout.layout_hc_agents_item, null).apply {
            bindAvatar(agentAvatar.avatar, agentAvatar.avatarColor, agentAvatar.name, forceFullText, isCounter)
            setOnClickListener { onAvatarClickListener?.invoke(position) }

            val size = context.getDimenPx(R.dimen.hc_icon_toolbar_size)
            val params = LayoutParams(size, size, Gravity.CENTER_VERTICAL).apply {
                // Each slot is pushed right by position times the margin dimension, e.g. with a 20
                // px margin slot 2 starts 40 px in, so avatars overlap.
                this.setMargins(
                    position * context.getDimenPx(R.dimen.hc_agents_view_margin),
                    0,
                    0,
                    0
                )
            }
            layoutParams = params
        }

    private fun View.bindAvatar(avatar: String?, avatarColor: Int, placeholder: String?, forceFullText: Boolean, isCounter: Boolean) {
        val view = findViewById<AvatarView>(R.id.hc_avatar)
            .apply {
                val avatarTheme = hcTheme.toolbarArea.avatarTheme
                // Used for the border and, when no custom main color is set, for counter text.
                val mainColor = if (hcTheme.usesCustomMainColor()) hcTheme.mainColor else hcTheme.toolbarArea.backgroundColor

                // A theme placeholder background wins over the agent's own avatarColor.
                val placeholderBackgroundColor = avatarTheme?.avatarPlaceholderBackgroundColor ?: avatarColor
                // With a custom main color, agent initials use the default text color only when
                // the theme asks for default avatar colors; everything else uses the main color.
                // Without it, the theme text color wins, else counters get mainColor and agents
                // the default text color.
                val placeholderTextColor = if (hcTheme.usesCustomMainColor()) when {
                    avatarTheme?.useDefaultAvatarColors == true && !forceFullText -> HcColorDelegate.defaultTextColor
                    else -> hcTheme.mainColor
                } else {
                    avatarTheme?.avatarPlaceholderTextColor ?: if (isCounter) mainColor else HcColorDelegate.defaultTextColor
                }
                // The counter shows its name whole, or "?" when null; agents show initials.
                val placeholderText = if (forceFullText) placeholder ?: "?" else placeholder.extractInitials()

                setTextColor(placeholderTextColor)
                setBackgroundPlaceholderColor(placeholderBackgroundColor)
                textSizePercentage = if (forceFullText) 0.75f else 0.82f
                setPlaceholderText(placeholderText)
                volumetricType = if (!forceFullText) AvatarDrawable.Volumetric.PLACEHOLDER else AvatarDrawable.Volumetric.NONE
                setTextTypeface(context.loadFont(R.font.open_sans_semi_bold))
                borderColor = mainColor
                borderWidth = context.dpToPxInt(2)

                visibility = View.VISIBLE
                // The placeholder stays when the avatar URL is null or blank.
                if (!avatar.isNullOrBlank()) {
                    loadCroppedImage(avatar)
                }
            }
    }

    private fun showWithAnimation(view: View?, position: Int, onAnimationEnd: (() -> Unit)?) {
        if (view == null) return
        // Slots at or below lastPosition are skipped entirely, so their callback never runs and
        // onlinerView never receives that view.
        if (position > lastPosition) {
            if (animationEnabled) {
                animateShow(view, position, onAnimationEnd)
            } else {
                // With animation off, the view is passed on to onlinerView at once.
                onAnimationEnd?.invoke()
            }
            lastPosition = position
        }
    }

    private fun animateShow(view: View, position: Int, onAnimationEnd: (() -> Unit)?) {
        val isFirst = position == -1
        // Delay grows with the slot: slot 0 waits 150 ms, slot 2 waits 450 ms, the counter in slot
        // 3 waits 600 ms, each fading in over 150 ms; position -1 would wait 150 ms and fade over
        // 300 ms.
        val i = position + 1
        view.alpha = 0f
        val animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        val multiplier = if (isFirst) 2 else 1
        animator.startDelay = (if (isFirst) 150 else i * 150).toLong()
        animator.duration = 150 * multiplier.toLong()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                onAnimationEnd?.invoke()
            }

            override fun onAnimationCancel(animation: Animator) {
                // A cancelled fade still passes the view on, so its online indicator is not lost.
                onAnimationEnd?.invoke()
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        animator.start()
    }

    private fun getOnlinerAnimationRunnable() = Runnable {
        val maxCount = visibleCount
        for (i in 0 until maxCount) {
            // Each slot is guarded separately, so an exception on one index does not stop updates
            // to the others.
            try {
                // A slot is marked online if that agent is online or if isAllAgentsOnline()
                // returns true.
                val isOnline = items[i].isOnline || isAllAgentsOnline()
                onlinerView.setOnlineAt(isOnline, i)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops a pending online update so it does not run against a detached view.
        handler.removeCallbacks(onlinerAnimationRunnable)
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        val bundle = Bundle()
        // Copied into an ArrayList so the stored list does not change with later edits to items.
        bundle.putSerializable("agents", ArrayList(items))
        bundle.putParcelable("super_state", superState)
        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        val bundle = state as Bundle
        val agents = bundle.getSerializable("agents") as? ArrayList<HcUserModel>
        // Goes through setAgents, so a null or empty saved list leaves the view unchanged; the
        // super state is restored after.
        agents?.let { setAgents(it) }
        super.onRestoreInstanceState(bundle.getParcelable("super_state"))
    }

    internal fun setAgentOnline(isOnline: Boolean, agentId: Int) {
        // indexOfFirst gives -1 when no item has this id, and that index is passed to onlinerView
        // unchanged.
        val index = items.indexOfFirst { it.id == agentId }
        onlinerView.setOnlineAt(isOnline, index)
    }

    fun setTeamOnline(isOnline: Boolean) {
        onlinerView.setAllOnline(isOnline)
    }

    fun setOnAvatarClickListener(onAvatarClickListener: ((position: Int) -> Unit)?) {
        this.onAvatarClickListener = onAvatarClickListener
    }

    fun getAgentsNames(): String {
        // Also overwrites the field read by the online runnable and scheduleOnlinerAnimation.
        visibleCount = if (items.size <= 3) items.size else 3
        val sb = StringBuilder()
        val isLtr = context.resources.getBoolean(R.bool.hc_ltr)
        // In RTL the "more agents" text comes first; in LTR it is appended after the names.
        // Example LTR with five agents: the first three first names and then the text for 2 more.
        if (visibleCount < items.size && !isLtr) {
            sb.append(context.getString(R.string.hc_more_agents,
                items.size - visibleCount)).append(" ")
        }
        for (i in 0 until visibleCount) {
            // Agents without a first name are skipped; the separator still depends on the index,
            // with a comma after earlier names and a space after the last visible one.
            items[i].getFirstName()?.let {
                sb.append(it)
                if (i < visibleCount - 1) {
                    sb.append(", ")
                } else {
                    sb.append(" ")
                }
            }
        }
        if (visibleCount < items.size && isLtr) {
            sb.append(context.getString(R.string.hc_more_agents,
                items.size - visibleCount))
        }

        return sb.toString()
    }

    fun setDesign(design: HCTheme) {
        // Must be called before setAgents or tryToAddAgent, since bindAvatar and
        // getDefaultAvatarColor read hcTheme and a lateinit read before assignment throws.
        hcTheme = design
    }

    private lateinit var hcTheme: HCTheme
}
