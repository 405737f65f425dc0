/*
 * Displays a code snippet in monospace text inside a themed bubble. The author and private flags
 * are only stored by their setters. onThemeChanged reads them for the bubble drawable and the text
 * color, so a change takes effect on the next theme pass.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.synevik.library.databinding.LayoutHcPartCodeBinding
import com.synevik.library.utils.theme_controller.ThemeController

class HcCodePartView(context: Context) : FrameLayout(context), ThemeController.Listener {

    private val binding: LayoutHcPartCodeBinding =
        LayoutHcPartCodeBinding.inflate(LayoutInflater.from(context), this)

    private var author: Boolean = false
    private var isPrivate: Boolean = false

    init {
        initViews()
    }

    private fun initViews() {
        with(binding) {
            messageText.typeface = Typeface.MONOSPACE
        }
    }

    fun setAuthor(author: Boolean) {
        this.author = author
    }

    fun setPrivate(isPrivate: Boolean) {
        this.isPrivate = isPrivate
    }

    /**
     * The background and the text color both come from the same author/private pair, so the two
     * stay matched.
     */
    override fun onThemeChanged(themeController: ThemeController) {
        with(binding) {
            messageText.background = themeController.createThemeBubbleDrawable(author, isPrivate)
            messageText.setTextColor(
                themeController.getMessageTheme(
                    author,
                    isPrivate
                ).textColor
            )
        }
    }

    fun setCode(code: String) {
        binding.messageText.text = code
    }
}
