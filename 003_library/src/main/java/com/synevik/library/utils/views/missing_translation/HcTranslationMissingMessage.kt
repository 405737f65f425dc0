/*
 * Shows a notice that the current language has no translation, with a row of chips for the
 * languages that do, and each chip reports its language through the callback given to
 * setLanguages. The layout is inflated into this view and its children are looked up once in init.
 * onThemeChanged sets the notice text color and the framed background, and stores the link color
 * that setLanguages gives to chips it creates later; chips that already exist keep the color they
 * were built with.
 */
package com.synevik.library.utils.views.missing_translation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.synevik.library.R
import com.synevik.library.ui.models.knowledge_base.KbConfigData
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.getColorCompat
import com.synevik.library.utils.extensions.textColorOn
import com.synevik.library.utils.theme_controller.HcColorDelegate
import com.synevik.library.utils.theme_controller.ThemeController
import top.defaults.drawabletoolbox.DrawableBuilder

internal class HcTranslationMissingMessage@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs), ThemeController.Listener {

    private val infoIcon: ImageView
    private val infoText: TextView
    private val availableLanguagesList: ChipGroup

    /**
     * Starts as the default link color until the first theme change, and is read only when chips
     * are created.
     */
    @ColorInt
    private var textColor: Int = HcColorDelegate.DEFAULT_LINK_COLOR

    init {
        inflate(context, R.layout.layout_hc_missing_translation, this)

        infoIcon = findViewById(R.id.info_icon)
        infoText = findViewById(R.id.info_text)
        availableLanguagesList = findViewById(R.id.available_languages_list)

        setupViews()
    }

    private fun setupViews() {
    }

    fun setCurrentLanguage(language: KbConfigData.Language) {
        infoText.text = context.getString(R.string.hckb_missing_locale_message, language.languageName)
    }

    fun setLanguages(languages: List<KbConfigData.Language>, onClick: (KbConfigData.Language) -> Unit) {
        // Clearing first makes each call replace the chips rather than append to them; an empty
        // list leaves the group with no chips.
        availableLanguagesList.removeAllViews()

        // Inflating with the group as parent but not attached gives each chip the group's layout
        // params; addView below does the actual adding.
        languages.forEach { translation ->
            val layout = LayoutInflater.from(context).inflate(
                R.layout.layout_hc_translation_chip,
                availableLanguagesList,
                false,
            )

            (layout as Chip).apply {
                text = translation.languageName

                // Each listener captures its own list entry, so a tap reports the language shown
                // on that chip.
                setOnClickListener { onClick(translation) }

                setTextColor(textColor)
            }

            availableLanguagesList.addView(layout)
        }
    }

    override fun onThemeChanged(themeController: ThemeController) {
        // Both the notice text color and the chip link color are chosen to contrast with this one
        // background color.
        val backgroundColor = themeController.getColor("chatArea.backgroundColor")

        infoText.setTextColor(backgroundColor.textColorOn())

        textColor = themeController.getLinkColorOn(backgroundColor)

        val borderColor = context.getColorCompat(R.color.hc_bg_translations_not_found)

        // The same 2dp radius is shared by the icon fill and the outline, so their corners line
        // up.
        val radius = context.dpToPx(2)

        // Only the left corners are rounded, and the icon is filled with the same color as the
        // outline below.
        infoIcon.background = DrawableBuilder()
            .rectangle()
            .topLeftRadius(radius)
            .bottomLeftRadius(radius)
            .solidColor(borderColor)
            .build()

        // The whole view gets only a 1dp outline in the border color, with no fill set.
        background = DrawableBuilder()
            .rectangle()
            .cornerRadius(radius)
            .strokeWidth(context.dpToPx(1))
            .strokeColor(borderColor)
            .build()
    }
}
