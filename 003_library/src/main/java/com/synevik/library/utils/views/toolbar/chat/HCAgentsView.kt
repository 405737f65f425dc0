/*
 * A toolbar widget that draws a row of overlapping agent avatars: up to three agents, plus a "+N"
 * counter chip when there are more. show() handles three cases: it builds the row from scratch
 * when the view is empty, only refreshes the online dots when the list is unchanged, or replaces
 * the list and rebuilds, fading out first if animation is on. Each avatar is registered with
 * HCAgentsOnlinerView when its fade-in ends, or at once when animation is off. A delayed runnable
 * on the main looper then pushes each visible agent's online status to it. setDesign must be
 * called before any avatar is built, because the lateinit hcTheme is read while building.
 */
package com.synevik.library.utils.views.toolbar.chat

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.RequiresApi
import com.goodayapps.widget.AvatarDrawable
import com.goodayapps.widget.AvatarView
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.utils.extensions.dp
import com.synevik.library.utils.extensions.extractInitials
import com.synevik.library.utils.extensions.getDimenPx
import com.synevik.library.utils.extensions.loadCroppedImage
import com.synevik.library.utils.extensions.loadFont
import com.synevik.library.utils.isAllAgentsOnline
import com.synevik.library.utils.theme_controller.HcColorDelegate

class HCAgentsView : FrameLayout {

    companion object {
        /**
         * Whether the list fits without a counter is decided by this limit, while the number of
         * avatars and names actually shown when it does not fit comes from MAX_VISIBLE_NAMES; both
         * are 3.
         */
        private const val MAX_VISIBLE_AVATARS = 3

        private const val MAX_VISIBLE_NAMES = 3

        /**
         * Base step in milliseconds for the staggered fade-ins and for the delay before online
         * dots are refreshed.
         */
        private const val DURATION_IN_RIGHT_LEFT = 150L

        private const val AGENTS = "agents"
        private const val KEY_SUPER_STATE = "super_state"
    }

    /**
     * Main-looper handler for the delayed online refresh; its pending runnable is removed in
     * onDetachedFromWindow.
     */
    private val onlinerAnimationHandler = Handler(Looper.getMainLooper())
    /**
     * Created once so that the same instance can be both posted and removed.
     */
    private val onlinerAnimationRunnable = getOnlinerAnimationRunnable()
    private val data: MutableList<HcUserModel> = mutableListOf()

    /**
     * Highest child position handled by setAnimation so far; positions not above it get no
     * animation and no onliner registration, and show() resets it to -1.
     */
    private var lastPosition = -1
    private val isLtr: Boolean
    private var onlinerView: HCAgentsOnlinerView = HCAgentsOnlinerView(this)
    private var onAvatarClickListener: ((Int) -> Unit)? = null
    var isAnimationEnabled = false
    /**
     * Read by setAvatar and getDefaultAvatarColor, so building any avatar before setDesign throws.
     */
    private lateinit var hcTheme: HCTheme

    init {
        // setting default params
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        layoutParams = params
        // Forced LTR so that the left margins from getAvatarChild stack avatars from the left in
        // every locale; text direction is taken from R.bool.hc_ltr instead.
        layoutDirection = LAYOUT_DIRECTION_LTR
        isLtr = resources.getBoolean(R.bool.hc_ltr)
        isSaveEnabled = true
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?)
            : super(context, attrs)

    constructor(context: Context) : super(context)

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops a pending online refresh so it does not run after the view leaves the window.
        onlinerAnimationHandler.removeCallbacks(onlinerAnimationRunnable)
    }

    override fun onSaveInstanceState(): Parcelable {
        val superState: Parcelable? = super.onSaveInstanceState()
        val state = Bundle().apply {
            // Copied into an ArrayList so the list can be stored with putSerializable, which
            // relies on HcUserModel being serializable.
            putSerializable(AGENTS, ArrayList(data))
            putParcelable(KEY_SUPER_STATE, superState)
        }
        return state
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // Assumes the state is the Bundle built by onSaveInstanceState.
        val bundle = state as Bundle
        (bundle.getSerializable(AGENTS) as? ArrayList<HcUserModel>)?.let {
            // On a freshly created view data is empty, so this goes through setItems and create,
            // which needs hcTheme already set.
            show(it)
        }
        val superState = bundle.getParcelable<Parcelable>(KEY_SUPER_STATE)
        super.onRestoreInstanceState(superState)
    }

    fun setDesign(design: HCTheme) {
        hcTheme = design
    }

    fun setDesignOnliner(@ColorInt borderColor: Int, @ColorInt centerColor: Int) {
        onlinerView.setDesign(borderColor, centerColor)
    }

    private var visibleItemsCount = 0

    /**
     * Null or empty input is ignored and leaves the current avatars in place.
     */
    fun show(data: List<HcUserModel>?) {
        if (data.isNullOrEmpty()) return
        lastPosition = -1
        if (this.data.isNotEmpty()) {
            // If the new list equals the current one, the stored list and views stay as they are
            // and only the online dots are refreshed. Otherwise the old avatars are removed (faded
            // out first) and the new list is shown.
            if (data == this.data) {
                updateOnliner()
            } else {
                // The list is replaced before the views are removed because removeAll rebuilds
                // from this.data; with animation on, that rebuild waits until the 500 ms fade-out
                // ends.
                this.data.clear()
                this.data.addAll(data)
                if (isAnimationEnabled) {
                    animateRemove()
                } else {
                    removeAll()
                }
            }
        } else {
            setItems(data)
            create()
        }
    }

    /**
     * Fades the whole view to transparent, then removeAll restores alpha to 1 and rebuilds; a
     * cancelled fade does not rebuild.
     */
    private fun animateRemove() {
        ObjectAnimator.ofFloat(this,"alpha", 1f, 0f).apply {
            duration = 500L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    removeAll()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }

            })
            start()
        }
    }

    fun setOnAvatarClickListener(onAvatarClickListener: ((Int) -> Unit)?) {
        this.onAvatarClickListener = onAvatarClickListener
    }

    /**
     * Returns false, changing nothing, when an agent with the same id is present. Example: with 3
     * agents, adding a fourth gives size 4, so any child at index 3 is removed and a "+1" counter
     * is added; a fifth replaces it with "+2".
     */
    fun tryToAddAgent(agentAvatar: HcUserModel): Boolean {
        if (data.firstOrNull { it.id == agentAvatar.id } != null) {
            return false
        }

        data.add(agentAvatar)
        if (data.size <= MAX_VISIBLE_AVATARS) {
            addAgent(agentAvatar, data.size - 1)
        } else {
            if (getChildAt(MAX_VISIBLE_AVATARS) != null) {
                removeViewAt(MAX_VISIBLE_AVATARS)
            }
            addCounter(1, getDefaultAvatarColor())
        }

        // Keeps the online indicator above the avatar children added just before.
        onlinerView.bringToFront()

        return true
    }

    fun changeAgentOnlineStatus(isOnline: Boolean, agentId: Int) {
        // An unknown id yields -1, which is passed on unchanged.
        val position = data.indexOfFirst { it.id == agentId }

        onlinerView.changeOnlineStatus(isOnline, position)
    }

    fun setTeamOnline(isOnline: Boolean) {
        onlinerView.setTeamOnline(isOnline)
    }

    /**
     * Also sets visibleItemsCount as a side effect. Example: five agents in LTR give "A, B, C "
     * followed by the hc_more_agents text for 2; in RTL that text comes first. Agents without a
     * first name are skipped.
     */
    fun getAgentsNames(): String {
        visibleItemsCount = when {
            data.size <= MAX_VISIBLE_AVATARS -> data.size
            else -> MAX_VISIBLE_NAMES
        }
        val builder = StringBuilder()
        val isLtr = resources.getBoolean(R.bool.hc_ltr)
        if (visibleItemsCount < data.size && !isLtr) {
            builder.append(context.getString(R.string.hc_more_agents, (data.size - visibleItemsCount))).append(" ")
        }
        for (i in 0 until visibleItemsCount) {
            val agentData = data[i]
            agentData.getFirstName()?.let {
                builder.append(it)
                if (i < visibleItemsCount - 1) {
                    builder.append(", ")
                } else {
                    builder.append(" ")
                }
            }
        }
        if (visibleItemsCount < data.size && isLtr) {
            builder.append(context.getString(R.string.hc_more_agents, (data.size - visibleItemsCount)))
        }

        return builder.toString()
    }

    /**
     * Clears every child and the stored list before copying the new one.
     */
    private fun setItems(data: List<HcUserModel>?) {
        if (data.isNullOrEmpty()) return
        removeAllViews()
        this.data.clear()
        this.data.addAll(data)
    }

    /**
     * Example: with 5 agents, avatars are built at positions 0 to 2 and a "+2" counter at position
     * 3; then the online refresh is scheduled.
     */
    private fun create() {
        visibleItemsCount = when {
            data.size <= MAX_VISIBLE_AVATARS -> data.size
            else -> MAX_VISIBLE_NAMES
        }
        // Cleared first because addItem is called again for each rebuilt avatar, possibly later
        // when its fade-in ends.
        onlinerView.removeAll()
        for (i in 0 until visibleItemsCount) {
            val agent = data[i]
            addAgent(agent, i)
        }
        if (visibleItemsCount < data.size) {
            addCounter(visibleItemsCount, getDefaultAvatarColor())
        }
        updateOnliner()
    }

    private fun removeAll() {
        removeAllViews()
        // Resets the alpha left at 0 by animateRemove.
        alpha = 1f
        create()
        onlinerView.removeAll()
    }

    /**
     * Each slot is 450 ms (150 * 3), and there is one extra slot, or two when a counter exists.
     * Example: 5 agents give 450 * (3 + 2) = 2250 ms, and 2 agents give 1350 ms. Earlier pending
     * posts are not removed.
     */
    private fun updateOnliner() {
        onlinerAnimationHandler.postDelayed(
            onlinerAnimationRunnable,
            (2 * DURATION_IN_RIGHT_LEFT + DURATION_IN_RIGHT_LEFT) *
                    (visibleItemsCount + (if (visibleItemsCount < data.size) 2 else 1))
        )
    }

    @ColorInt
    private fun getDefaultAvatarColor(): Int {
        val avatarTheme = this.hcTheme.toolbarArea.avatarTheme
        // Falls back to -1 when the theme has no placeholder background.
        return avatarTheme?.avatarPlaceholderBackgroundColor ?: -1
    }

    /**
     * The counter always sits at slot MAX_VISIBLE_NAMES and reports that index when clicked; its
     * text is "+" followed by data.size - 3. itemsCount is only the position used by setAnimation.
     */
    private fun addCounter(itemsCount: Int, @ColorInt defaultColor: Int) {
        val model = HcUserModel()
        model.name = "+${data.size - MAX_VISIBLE_NAMES}"
        model.avatarColor = defaultColor
        val view = getAvatarChild(model, MAX_VISIBLE_NAMES, true, true)
        setAnimation(view, itemsCount) {
            onlinerView.addItem(view, MAX_VISIBLE_NAMES)
        }
        addView(view)
    }

    private fun addAgent(agentAvatar: HcUserModel, i: Int) {
        val view: View = getAvatarChild(agentAvatar, i)
        setAnimation(view, i) {
            onlinerView.addItem(view, i)
        }
        addView(view)
    }

    /**
     * Inflated without a parent and sized square to hc_icon_toolbar_size. The left margin is
     * position * hc_agents_view_margin, so position 2 is shifted by two margins. The click
     * callback captures this position.
     */
    private fun getAvatarChild(
        agentAvatar: HcUserModel,
        position: Int,
        forceFullText: Boolean = false,
        isCounter: Boolean = false
    ): View {
        val view = inflate(context, R.layout.layout_hc_agents_item, null)
        setAvatar(view, agentAvatar.avatar, agentAvatar.avatarColor, agentAvatar.name, forceFullText, isCounter)
        view.setOnClickListener {
            onAvatarClickListener?.invoke(position)
        }
        val params = LayoutParams(
            view.context.getDimenPx(R.dimen.hc_icon_toolbar_size),
            view.context.getDimenPx(R.dimen.hc_icon_toolbar_size),
            Gravity.CENTER_VERTICAL
        )
        val margin = view.context.getDimenPx(R.dimen.hc_agents_view_margin)
        params.setMargins(position * margin, 0, 0, 0)

        view.layoutParams = params

        return view
    }

    private fun setAvatar(
        view: View,
        avatar: String?,
        @ColorInt avatarColor: Int,
        placeholder: String?,
        forceFullText: Boolean = false,
        isCounter: Boolean = false
    ) {
        val avatarImage = view.findViewById<AvatarView>(R.id.hc_avatar)
        val hcAvatarTheme = hcTheme.toolbarArea.avatarTheme
        // The border uses the main color when a custom one is set, otherwise the toolbar
        // background.
        val avatarBorderColor = if (hcTheme.usesCustomMainColor()) hcTheme.mainColor else hcTheme.toolbarArea.backgroundColor
        // A theme placeholder background takes priority over the model's own avatarColor.
        @ColorInt val backgroundColor = hcAvatarTheme?.avatarPlaceholderBackgroundColor ?: avatarColor
        // With a custom main color, the text is white only for default avatar colors on
        // non-counter avatars. Otherwise the theme text color is used, falling back to the border
        // color for counters and white for agents.
        @ColorInt val textColor = if (hcTheme.usesCustomMainColor()) {
            if (hcAvatarTheme?.useDefaultAvatarColors == true && !forceFullText) HcColorDelegate.HC_COLOR_WHITE else hcTheme.mainColor
        } else {
            hcAvatarTheme?.avatarPlaceholderTextColor
                ?: if (isCounter) avatarBorderColor else HcColorDelegate.HC_COLOR_WHITE
        }
        // The counter shows its full text ("?" when the name is null); agents show initials.
        val placeholderText = if (forceFullText) placeholder ?: "?" else placeholder.extractInitials()
        avatarImage.apply {
            setTextColor(textColor)
            setBackgroundPlaceholderColor(backgroundColor)
            setTextSizePercentage(if (forceFullText) 0.75f else 0.82f)
            setPlaceholderText(placeholderText)
            volumetricType = if (forceFullText) AvatarDrawable.Volumetric.NONE else AvatarDrawable.Volumetric.PLACEHOLDER
            textTypeface = context.loadFont(R.font.hc_font_semi_bold)
            borderColor = avatarBorderColor
            borderWidth = context.dp(2)
            visibility = View.VISIBLE
        }
        // The placeholder stays visible unless a non-blank image URL is given.
        if (!avatar.isNullOrBlank()) {
            avatarImage.loadCroppedImage(avatar)
        }
    }

    private fun setAnimation(view: View?, position: Int, onAnimationEnd: (() -> Unit)? = null) {
        if (view == null) return
        // Example: after create draws 3 avatars, lastPosition is 2, so a later call with position
        // 1 neither animates nor runs onAnimationEnd.
        if (position > lastPosition) {
            if (isAnimationEnabled) {
                animateShow(view, position, onAnimationEnd)
            } else {
                onAnimationEnd?.invoke()
            }
            lastPosition = position
        }
    }

    /**
     * i == -1 gets a 150 ms delay and a 300 ms duration. Any other i starts at (i + 1) * 150 ms
     * and lasts 150 ms, so i = 2 fades in from 450 to 600 ms. A cancelled fade still runs the
     * callback.
     */
    private fun animateShow(view: View, i: Int, onAnimationEnd: (() -> Unit)? = null) {
        val notFirstItem = i == -1
        val position = i + 1
        view.alpha = 0f
        ObjectAnimator.ofFloat(view,"alpha", 0f, 1f).apply {
            startDelay = if (notFirstItem) DURATION_IN_RIGHT_LEFT else position * DURATION_IN_RIGHT_LEFT
            duration = if (notFirstItem) 2 * DURATION_IN_RIGHT_LEFT else DURATION_IN_RIGHT_LEFT
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    onAnimationEnd?.invoke()
                }

                override fun onAnimationCancel(animation: Animator) {
                    onAnimationEnd?.invoke()
                }

                override fun onAnimationStart(animation: Animator) {
                }

            })
            start()
        }

    }

    /**
     * An agent counts as online if it is online itself or isAllAgentsOnline() is true. An index
     * outside data throws and is caught per index, so the remaining indices are still updated.
     */
    private fun getOnlinerAnimationRunnable() = Runnable {
        for (i in 0 until visibleItemsCount) {
            try {
                val isOnline = data[i].isOnline || isAllAgentsOnline()
                onlinerView.changeOnlineStatus(isOnline, i)
            } catch (e: Exception){
                e.printStackTrace()
            }
        }
    }

}
