/*
 * Shows a row of overlapping agent avatars, at most three, followed by a "+N" counter when there
 * are more agents. show() builds the row from scratch, refreshes only the online states when the
 * list is unchanged, or fades the old row out and rebuilds it; tryToAddAgent() appends one agent
 * in place. Each avatar scales in with a staggered delay and is handed to onlinerView only when
 * its entrance animation ends, and a delayed pass then pushes each visible agent's online state to
 * onlinerView by index. The data list, lastPosition and visibleItemsCount are shared by all these
 * paths, and setDesign() must run before any avatar is built.
 */
package com.synevik.library.utils.views.toolbar

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build.VERSION_CODES
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.annotation.RequiresApi
import com.synevik.library.R
import com.synevik.library.core.repository.models.additional.AgentAvatar
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.utils.extensions.getColor
import com.synevik.library.utils.extensions.extractInitials
import com.synevik.library.utils.extensions.loadCroppedImage
import com.synevik.library.utils.extensions.visible
import com.synevik.library.utils.views.avatar_view.HCAvatarView

@SuppressLint("ViewConstructor")
internal class AgentsView : FrameLayout {
    /**
     * Agents in display order; an index here is also the avatar's position and the position used
     * with onlinerView.
     */
    private val data: MutableList<AgentAvatar> = mutableListOf()
    /**
     * Highest position already animated; -1 means none, so an item at position 0 animates next.
     * show() resets it before every rebuild.
     */
    private var lastPosition: Int = -1
    /**
     * Read by setAvatar for every avatar, so setDesign() must be called before show() or
     * tryToAddAgent(), or this access throws.
     */
    private lateinit var hcTheme: HCTheme
    internal var onlinerView: AgentsOnlinerView = AgentsOnlinerView(this)

    private val isLtr: Boolean
    /**
     * Written by create() and getAgentsNames() as min(data.size, 3); updateOnliner() reads
     * whatever value was stored last.
     */
    private var visibleItemsCount: Int = 0

    constructor(context: Context) : super(context) {
        lastPosition = -1
        layoutParams = FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER
        )
        // Left-to-right layout is forced so that the left margins from getAvatarChild stack
        // avatars from the left edge.
        layoutDirection = LAYOUT_DIRECTION_LTR
        isLtr = context.resources.getBoolean(R.bool.hc_direction)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        lastPosition = -1
        layoutParams = FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER
        )
        layoutDirection = LAYOUT_DIRECTION_LTR
        isLtr = context.resources.getBoolean(R.bool.hc_direction)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        lastPosition = -1
        layoutParams = FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER
        )
        layoutDirection = LAYOUT_DIRECTION_LTR
        isLtr = context.resources.getBoolean(R.bool.hc_direction)
    }

    @RequiresApi(VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        lastPosition = -1
        layoutParams = FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER
        )
        layoutDirection = LAYOUT_DIRECTION_LTR
        isLtr = context.resources.getBoolean(R.bool.hc_direction)
    }

    fun setDesign(design: HCTheme) {
        this.hcTheme = design
    }

    fun setDesignOnliner(@ColorRes borderColor: Int, @ColorRes centerColor: Int) {
        onlinerView.setDesign(borderColor, centerColor)
    }

    fun show(data: List<AgentAvatar>?) {
        // Null or empty input leaves the current row untouched; the equality check below uses List
        // equality, so it depends on AgentAvatar's equals.
        if (data.isNullOrEmpty()) return
        lastPosition = -1
        if (this.data.isEmpty()) {
            setItems(data)
            create()
        } else {
            // When the new list equals the current one, only online states are refreshed; no
            // views are rebuilt.
            if (data == this.data) updateOnliner(data)
            else {
                // The list is replaced at once, but the old views stay until the fade in
                // animateRemove ends, and create() then builds from the new list.
                this.data.clear()
                this.data.addAll(data)
                animateRemove()
            }
        }
    }

    private fun animateRemove() {
        val animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
        animator.duration = 500L

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {
                // Alpha is restored before create() so the rebuilt avatars can be seen;
                // lastPosition was already reset by show(), so they animate in again.
                removeAllViews()
                alpha = 1f
                create()
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationStart(animation: Animator?) {}
        })

        animator.start()
    }

    fun tryToAddAgent(agentAvatar: AgentAvatar): Boolean {
        // A duplicate id returns false with no change to the list or the views.
        if (data.firstOrNull { it.id == agentAvatar.id } != null) {
            return false
        } else {
            data.add(agentAvatar)

            // Example: with two agents shown, a third gets position 2 as a normal avatar; a fourth
            // makes size 4, so a counter reading "+1" is built instead.
            if (data.size <= MAX_VISIBLE_AVATARS) {
                addAgent(agentAvatar, data.size - 1)
            } else if (data.size > MAX_VISIBLE_AVATARS) {
                // Whatever child sits at index 3 is removed before the counter is added; the
                // counter is given animation position 1, so it animates only while lastPosition is
                // below 1.
                if (getChildAt(MAX_VISIBLE_AVATARS) != null) removeViewAt(MAX_VISIBLE_AVATARS)
                addCounter(1, MAX_VISIBLE_AVATARS)
            }

            onlinerView.bringToFront()
            return true
        }
    }

    fun changeAgentOnlineStatus(isOnline: Boolean, agentId: Int) {
        // indexOfFirst gives -1 when the id is absent, and that -1 is passed on unchanged.
        val position = data.indexOfFirst { agentAvatar -> agentAvatar.id == agentId }
        onlinerView.changeOnlineStatus(isOnline, position)
    }

    fun getAgentsNames(): String {
        // Example: five agents in left-to-right mode give "A, B, C " followed by hc_more_agents
        // formatted with 2.
        visibleItemsCount = if (data.size <= MAX_VISIBLE_NAMES) data.size else MAX_VISIBLE_NAMES

        val names = StringBuilder()
        val isLtr = context.resources.getBoolean(R.bool.hc_direction)

        // In right-to-left mode the "more" text comes first, followed by a space; in left-to-right
        // mode it comes last.
        if (visibleItemsCount < data.size && !isLtr) {
            names.append(context.getString(R.string.hc_more_agents, data.size - visibleItemsCount))
                .append(" ")
        }

        repeat(visibleItemsCount) { index ->
            data[index].let { agentAvatar ->
                agentAvatar.getSimpleName()?.let { name ->
                    names.append(name)

                    if (index < visibleItemsCount - 1) {
                        names.append(", ")
                    } else {
                        names.append(" ")
                    }
                }
            }
        }

        if (visibleItemsCount < data.size && isLtr) {
            names.append(context.getString(R.string.hc_more_agents, data.size - visibleItemsCount))
        }

        return names.toString()
    }

    private fun setItems(data: List<AgentAvatar>?) {
        if (data.isNullOrEmpty()) return
        // Only reached when data was empty, so clearing views and list just makes sure create()
        // starts from nothing.
        removeAllViews()
        this.data.clear()
        this.data.addAll(data)
    }

    private fun create() {
        visibleItemsCount = if (data.size <= MAX_VISIBLE_AVATARS) data.size else MAX_VISIBLE_AVATARS
        repeat(visibleItemsCount) { index ->
            data[index].let { agent ->
                addAgent(agent, index)
            }
        }


        // The counter is drawn at slot 3 and its animation position is visibleItemsCount, which
        // here is 3, so it starts after 4 × 150 = 600 ms.
        if (visibleItemsCount < data.size) addCounter(visibleItemsCount, MAX_VISIBLE_AVATARS)

        updateOnliner(data)
    }

    private fun updateOnliner(data: List<AgentAvatar>) {
        // Example: three visible of five agents gives 450 × (3 + 2) = 2250 ms; two agents give 450
        // × 3 = 1350 ms, later than the last scale-in ends.
        val delay =
            (DURATION_IN_RIGHT_LEFT * 3) *  (visibleItemsCount + (if (visibleItemsCount < this.data.size) 2 else 1))

        postDelayed({
            repeat(visibleItemsCount) { index ->
                try {
                    data[index].let { agent ->
                        onlinerView.changeOnlineStatus(agent.isOnline, index)
                    }
                } catch (e: Exception) {
                    // A failure at one index is printed and the loop goes on with the next index.
                    e.printStackTrace()
                }
            }
        }, delay)
    }

    private fun addCounter(itemsCount: Int, position: Int) {
        val counterView = getAvatarChild(
            AgentAvatar(-1, "+${data.size - MAX_VISIBLE_AVATARS}", null),
            position, true
        )

        // itemsCount sets the animation timing while position sets the margin and the onlinerView
        // slot.
        setAnimation(counterView, itemsCount) {
            onlinerView.addItem(counterView, position)
        }

        addView(counterView)
    }

    private fun addAgent(agentAvatar: AgentAvatar, position: Int) {
        val view = getAvatarChild(agentAvatar, position)

        setAnimation(view, position) {
            onlinerView.addItem(view, position)
        }

        addView(view)
    }

    @SuppressLint("InflateParams")
    private fun getAvatarChild(
        agentAvatar: AgentAvatar,
        position: Int,
        forceFullText: Boolean = false
    ): View {
        // Inflated without a parent; layout params are set below before addView.
        val view = View.inflate(context, R.layout.layout_hc_agents_item, null)
        view.setAvatar(agentAvatar.avatar, agentAvatar.name, forceFullText)

        val params = FrameLayout.LayoutParams(
            view.context.resources.getDimensionPixelSize(R.dimen.hc_icon_message_size),
            view.context.resources.getDimensionPixelSize(R.dimen.hc_icon_message_size),
            Gravity.CENTER_VERTICAL
        )
        // Each slot shifts right by one margin step, e.g. position 2 with a 20 px step gives a 40
        // px left margin.
        val margin =
            position * view.context.resources.getDimensionPixelSize(R.dimen.hc_agents_view_margin)
        Log.d("MARGIN", "$margin")

        params.setMargins(margin, 0, 0, 0)
        view.layoutParams = params

        return view
    }

    private fun View.setAvatar(
        avatar: String?,
        placeholderAvatar: String?,
        forceFullText: Boolean = false
    ) {
        findViewById<HCAvatarView>(R.id.hc_avatar).apply {

            val iconTheme = hcTheme.toolbarArea.avatarTheme
            // The white fallback binds only to the else branch, so it applies when the toolbar
            // background color is null.
            val borderColor =
                if (hcTheme.usesCustomMainColor()) hcTheme.mainColor else hcTheme.toolbarArea.backgroundColor
                    ?: android.R.color.white

            val placeholderBackgroundColor = if (hcTheme.usesCustomMainColor()) {
                android.R.color.white
            } else {
                iconTheme?.avatarPlaceholderBackgroundColor ?: android.R.color.white
            }

            val placeholderTextColor = if (hcTheme.usesCustomMainColor()) {
                hcTheme.mainColor
            } else {
                iconTheme?.avatarPlaceholderTextColor ?: android.R.color.black
            }

            // Full-text mode shows the whole string, e.g. the counter's "+2", or "?" when null;
            // otherwise only initials are shown.
            val placeholderText = if (forceFullText)
                placeholderAvatar ?: "?" else placeholderAvatar.extractInitials()

            textColor = this@setAvatar.getColor(placeholderTextColor)
            backgroundPlaceholderColor = this@setAvatar.getColor(placeholderBackgroundColor)
            // Full-text placeholders such as the counter get the smaller size.
            textSize = if (forceFullText) 29f else 33f
            this.placeholderText = placeholderText
            this.borderColor = this@setAvatar.getColor(borderColor)

            visible()

            // The image is loaded only for a non-blank URL; otherwise the placeholder text stays
            // visible.
            if (!avatar.isNullOrBlank()) loadCroppedImage(avatar)
        }
    }

    private fun setAnimation(view: View?, position: Int, onAnimationEnd: (() -> Unit)? = null) {
        if (view == null) return
        // A position at or below lastPosition gets no animation, and its callback, which registers
        // the view with onlinerView, is not run.
        if (position > lastPosition) {
            animateScale(view, position, onAnimationEnd)
            lastPosition = position
        }
    }

    private fun animateScale(view: View, position: Int, onAnimationEnd: (() -> Unit)? = null) {
        val isCounter = position == -1
        // Example: position 2 starts after 3 × 150 = 450 ms and runs 150 ms, so each avatar
        // appears 150 ms after the one before it.
        val finalPosition = position + 1

        view.scaleX = 0f
        view.scaleY = 0f
        view.alpha = 0f
        val scaleDown = AnimatorSet()
        val scaleXDown: ObjectAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f)
        val scaleYDown: ObjectAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f)
        val alpha: ObjectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)

        scaleXDown.startDelay = if (isCounter) DURATION_IN_RIGHT_LEFT else finalPosition * DURATION_IN_RIGHT_LEFT
        scaleYDown.startDelay = if (isCounter) DURATION_IN_RIGHT_LEFT else finalPosition * DURATION_IN_RIGHT_LEFT
        scaleXDown.duration = (if (isCounter) 2 else 1) * DURATION_IN_RIGHT_LEFT
        scaleYDown.duration = (if (isCounter) 2 else 1) * DURATION_IN_RIGHT_LEFT
        alpha.startDelay = if (isCounter) DURATION_IN_RIGHT_LEFT else finalPosition * DURATION_IN_RIGHT_LEFT
        alpha.duration = (if (isCounter) 2 else 1) * DURATION_IN_RIGHT_LEFT
        scaleDown.playTogether(scaleXDown, scaleYDown, alpha)

        // The callback hangs on the alpha animator, whose delay and duration match the two scale
        // animators.
        alpha.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {
                onAnimationEnd?.invoke()
            }

            override fun onAnimationCancel(animation: Animator?) {
                onAnimationEnd?.invoke()
            }

            override fun onAnimationStart(animation: Animator?) {}
        })

        scaleDown.start()
    }

    companion object {
        private const val MAX_VISIBLE_AVATARS: Int = 3
        private const val MAX_VISIBLE_NAMES: Int = 3

        /**
         * Stagger step in milliseconds; it sets the scale-in delays and, multiplied by 3, the unit
         * for the online-state delay.
         */
        private const val DURATION_IN_RIGHT_LEFT: Long = 150L
    }
}
