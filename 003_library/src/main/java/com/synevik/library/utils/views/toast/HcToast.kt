/*
 * Shows a toast whose content is an inflated custom layout instead of the platform's default view.
 * Both text setters write into that layout's text view, and applyTheme recolours the text and the
 * container background from an optional Theme, falling back to defaults where a Theme colour is
 * null.
 */
package com.synevik.library.utils.views.toast

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.widget.Toast
import androidx.annotation.StringRes
import com.synevik.library.R
import com.synevik.library.databinding.LayoutHcToastBinding
import com.synevik.library.utils.extensions.contrastColor
import com.synevik.library.utils.extensions.loadFont

class HcToast(context: Context) : Toast(context) {

    /**
     * Inflated with no parent, so init can install the root as the toast's own view.
     */
    private val binding = LayoutHcToastBinding.inflate(LayoutInflater.from(context), null, false)

    init {
        view = binding.root
    }

    fun applyTheme(theme: Theme) {
        with(binding) {
            val backgroundColor = theme.backgroundColor ?: Color.WHITE
            // With no text colour given, the colour is derived from the chosen background so the
            // text stands out against it.
            val textColor = theme.textColor ?: backgroundColor.contrastColor()

            toastText.apply {
                typeface = context.loadFont(R.font.open_sans_regular)
                setTextColor(textColor)
            }

            // The safe call skips tinting when the container has no background drawable. SRC_IN
            // keeps the drawable's shape and fills it with the background colour.
            containerLayout.background?.colorFilter =
                PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * Text goes into the custom layout's text view, because that layout is what the toast shows.
     */
    override fun setText(@StringRes stringId: Int) {
        binding.toastText.setText(stringId)
    }

    override fun setText(text: CharSequence?) {
        binding.toastText.text = text
    }

    /**
     * Both colours default to null, which makes applyTheme use white and a contrast colour. The
     * private setters fix the values at construction.
     */
    class Theme {
        var backgroundColor: Int? = null
            private set

        var textColor: Int? = null
            private set

        constructor()

        constructor(backgroundColor: Int?, textColor: Int?) {
            this.backgroundColor = backgroundColor
            this.textColor = textColor
        }
    }

}
