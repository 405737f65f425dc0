/*
 * Shows one extra panel under the chat: either a 3- or 5-point rating row, optionally inverted, or
 * a swipeable offline notice, inside an expandable layout. Callers drive it through setState,
 * which records currentState and then either collapses or hands a builder to changeContent. That
 * builder clears the children and adds the single view for the new state. onThemeChanged only
 * stores the theme, which is read when a view is built, so it must arrive before setState to
 * affect that view. A chosen rating goes out through Listener and resets currentState to NONE.
 */
package com.synevik.library.utils.views.additional_chat_container

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.synevik.library.R
import com.synevik.library.utils.HcSwipeDismissTouchListener
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.getIconColorOn
import com.synevik.library.utils.extensions.textColorOn
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.views.expandablelayout.HcExpandableLayout
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView
import com.synevik.library.utils.views.rating_view.HCRatingView

class AdditionalChatContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : HcExpandableLayout(context, attrs), ThemeController.Listener {

    /**
     * Last controller received, or null until onThemeChanged runs; while null, built views keep
     * their default colours.
     */
    private var themeController: ThemeController? = null

    private var listener: Listener? = null

    /**
     * NONE here also means a rating was just chosen or clear ran, so the next setState with any
     * shown state is accepted.
     */
    var currentState: State = State.NONE
        private set

    init {
        // Fixed 100dp height; the negative 15dp top margin shifts the panel up by that amount over
        // whatever sits above it.
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            context.dpToPx(100)
        )
        params.setMargins(
            0,
            -context.dpToPx(15),
            0,
            0
        )
        this.layoutParams = params
    }

    private fun setStateNoAnim(state: State) {
        // NONE and HIDDEN add nothing; setState handles HIDDEN itself and never reaches this
        // branch for it.
        when (state) {
            State.RATING_3 -> addRatingView(3, false)

            State.RATING_3_INVERTED -> addRatingView(3, true)

            State.RATING_5 -> addRatingView(5, false)

            State.RATING_5_INVERTED -> addRatingView(5, true)

            State.OFFLINE -> addOfflineView()

            else -> Unit
        }
    }

    private fun addRatingView(
        ratingType: Int,
        isInverted: Boolean
    ) {
        // Keeps exactly one child, so switching from RATING_5 to OFFLINE replaces the rating row
        // instead of stacking the notice under it.
        removeAllViews()

        val view = HCRatingView(context)
        view.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // Resetting to NONE first means a later setState(RATING_5) is not skipped by the equality
        // check in setState.
        view.selectedRating = {
            currentState = State.NONE
            listener?.onRatingSelected(it)
        }
        view.setRatingType(ratingType, isInverted)
        // Applied only if a theme arrived earlier. The container's onThemeChanged only stores the
        // controller, so a later theme does not reach this view.
        themeController?.let { view.onThemeChanged(it) }
        addView(view)
        refreshLayout()
    }

    private fun addOfflineView() {
        removeAllViews()

        // Inflated with attachToRoot false so the layout params below are set before addView.
        val view = LayoutInflater
            .from(context)
            .inflate(R.layout.layout_hc_offline_view, this, false)

        view.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            val margin = context.dpToPx(15)
            setMargins(margin, margin, margin, margin)
        }

        themeController?.apply {
            val backgroundColor = getColor("chatArea.additionalMessagesBackgroundColor")
            // The cast runs only when a theme is set, and it relies on the inflated layout's root
            // being an HcOptRoundCardView.
            val container = view as HcOptRoundCardView
            container.setRadius(container.context.dpToPx(7).toFloat())
            container.updateCardSettings()
            container.setCardBackgroundColor(backgroundColor)

            // Text and icon colours are derived from the background colour so they stay readable
            // on it.
            container.findViewById<TextView>(R.id.synevikChatOfflineMessageText)
                .setTextColor(backgroundColor.textColorOn())
            container.findViewById<AppCompatImageView>(R.id.synevikChatOfflineIcon)
                .setColorFilter(backgroundColor.getIconColorOn(), PorterDuff.Mode.SRC_IN)
        }

        // Swiping the offline notice away collapses the container
        view.setOnTouchListener(
            HcSwipeDismissTouchListener(
                this,
                "layout_hc_offline_view",
                object : HcSwipeDismissTouchListener.DismissCallbacks {
                    override fun onCanDismiss(token: Any): Boolean {
                        return true
                    }

                    override fun onDismiss(view: View, token: Any) {
                        // currentState stays OFFLINE after this, so setState(OFFLINE) is ignored
                        // until another state is set or clear runs.
                        collapse(animate = false)
                    }
                }
            )
        )

        addView(view)
        refreshLayout()
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setState(state: State) {
        // Repeating the current state or passing NONE does nothing; OFFLINE followed by OFFLINE
        // builds the notice only once.
        if (currentState != state && state != State.NONE) {
            currentState = state
            when (state) {
                State.HIDDEN -> collapseContent()

                else -> {
                    changeContent {
                        setStateNoAnim(state)
                    }
                }
            }
        }
    }

    fun refreshLayout() {
        refreshContent()
    }

    fun collapseContent() {
        collapse()
    }

    override fun onThemeChanged(themeController: ThemeController) {
        this.themeController = themeController
    }

    interface Listener {
        fun onRatingSelected(rating: Int)
    }

    enum class State {
        NONE, HIDDEN, RATING_3, RATING_3_INVERTED, RATING_5, RATING_5_INVERTED, OFFLINE;

        /**
         * True only for the four rating variants; NONE, HIDDEN and OFFLINE give false.
         */
        fun isRating(): Boolean = when (this) {
            State.RATING_3,
            State.RATING_3_INVERTED,
            State.RATING_5,
            State.RATING_5_INVERTED -> true
            else -> false
        }
    }

    /**
     * Drops the shown rating or offline view; the next setState builds its content again.
     */
    fun clear() {
        currentState = State.NONE
        // The children are removed in the block handed to collapse rather than right away, and the
        // collapse skips animation.
        collapse(animate = false) { removeAllViews() }
    }
}
