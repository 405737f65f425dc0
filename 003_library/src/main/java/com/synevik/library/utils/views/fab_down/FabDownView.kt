package com.synevik.library.utils.views.fab_down

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.databinding.LayoutFabDownBinding
import com.synevik.library.utils.theme_controller.ThemeController

/**
 * "Scroll to the newest message" button with a counter of the messages that came in meanwhile.
 * Attached to a list, it hides and resets the counter once the list is back at its newest end.
 */
class FabDownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = LayoutFabDownBinding.inflate(LayoutInflater.from(context), this, true)

    var number: Int = 0
        private set

    init {
        // Clicks on the inner button reach this view's click listener.
        binding.button.setOnClickListener { performClick() }
        setNumber(0)
    }

    fun setNumber(number: Int) {
        this.number = number
        binding.batch.text = number.toString()
        binding.batch.isVisible = number > 0
    }

    fun addNumber(count: Int) = setNumber(number + count)

    fun show() {
        isVisible = true
    }

    fun hide() {
        isVisible = false
    }

    /**
     * The list shows the newest item at its bottom end: the button is shown while the list can
     * still scroll towards it, and hidden with the counter reset once it cannot.
     */
    fun attachWithRecyclerView(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (recyclerView.canScrollVertically(1)) {
                    show()
                } else {
                    hide()
                    setNumber(0)
                }
            }
        })
    }

    fun colorizeViews(themeController: ThemeController) {
        val background = themeController.getColor("chatArea.fabDownBackgroundColor")
        val onBackground = themeController.getTextColorOn(background)
        binding.button.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(background)
        }
        binding.button.imageTintList = ColorStateList.valueOf(onBackground)
        binding.batch.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(onBackground)
        }
        binding.batch.setTextColor(background)
    }
}
