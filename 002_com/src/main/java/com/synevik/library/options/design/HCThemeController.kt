/*
 * Applies an HCTheme to an already inflated chat screen: constructing the controller with the root
 * view runs every styling step from init, and each step finds its child views by id and copies
 * theme values onto them. The theme is read lazily from the repository's options, with a
 * default-built theme as the fallback, and is passed to each step. The toolbar instead gets the
 * options' current theme. Optional theme values are applied only when non-null, so otherwise the
 * layout keeps its own styling. sendButton reads back the visibility that the message-area step
 * leaves on the two send buttons.
 */
package com.synevik.library.options.design

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.appcompat.widget.AppCompatEditText

import com.synevik.library.R
import com.synevik.library.core.options.design.HCMessageAreaTheme
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.core.repository.Repository
import com.synevik.library.utils.extensions.getColor
import com.synevik.library.utils.extensions.getPrimaryIconColor
import com.synevik.library.utils.extensions.tint
import com.synevik.library.utils.extensions.tintColor
import com.synevik.library.utils.extensions.tintRes
import com.synevik.library.utils.extensions.visibleOrGone
import com.synevik.library.utils.views.BrandingView
import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView
import com.synevik.library.utils.views.pre_chat_form.PreChatView
import com.synevik.library.utils.views.toolbar.HCToolbarView
import com.synevik.library.utils.views.waiting_view.WelcomeView

class HCThemeController(private val view: View) {

    /**
     * Resolved on first access, which happens in init, and then cached, so later changes to the
     * repository's options do not reach this instance.
     */
    val theme: HCTheme by lazy {
        (Repository.getOptions().themeLegacy ?: HCTheme.Builder().build())
    }

    /**
     * Runs on construction, so the view passed in must already contain every id looked up below;
     * sendButton relies on the send-button visibility set here by initMessageArea.
     */
    init {
        initToolbarArea(theme)
        initPreChatForm(theme)
        initMessageArea(theme)
        initChatArea(theme)
        initSystemAlerts(theme)
        initDownFab(theme)
    }

    private fun initPreChatForm(theme: HCTheme) {
        view.findViewById<PreChatView>(R.id.pre_chat_form).setTheme(theme)
    }

    private fun initDownFab(theme: HCTheme) {
        // Icons are recolored only when the theme uses a custom main color and also allows
        // automatic painting; otherwise no tint is applied to the fab drawables.
        val paintIcon = theme.usesCustomMainColor() && theme.shouldPaintIconsAutomatically
        with(theme.chatArea) {
            // The background is set first because the tint works on the current state of the
            // new drawable. Painting first would recolor the drawable that is about to be
            // replaced.
            fabDownBackgroundRes?.let {
                view.findViewById<AppCompatImageView>(R.id.fab_image).setBackgroundResource(it)
                if (paintIcon) {
                    // Tints the background with the main color itself, while the icon below gets a
                    // color that getPrimaryIconColor derives from it.
                    view.findViewById<AppCompatImageView>(R.id.fab_image).background.current.setTint(view.getColor(theme.mainColor))
                }
            }
            fabDownBatchBackgroundRes?.let {
                view.findViewById<TextView>(R.id.fab_batch).setBackgroundResource(it)
            }
            fabDownIconRes?.let {
                view.findViewById<AppCompatImageView>(R.id.fab_image).setImageResource(it)
                if (paintIcon) {
                    view.findViewById<AppCompatImageView>(R.id.fab_image).tintColor(view.getColor(theme.mainColor).getPrimaryIconColor())
                }
            }
            fabDownTextColor?.let {
                view.findViewById<TextView>(R.id.fab_batch).setTextColor(view.getColor(it))
            }
        }
    }

    private fun initSystemAlerts(theme: HCTheme) {
        view.findViewById<WelcomeView>(R.id.synevikChatWelcomeMessage).setTheme(theme)
    }

    private fun initChatArea(theme: HCTheme) {
        with(theme.chatArea) {
            backgroundColor?.let {
                view.findViewById<CoordinatorLayout>(R.id.chat_container).setBackgroundColor(view.getColor(it))
            }
            progressViewsColor?.let {
                view.findViewById<AVLoadingIndicatorView>(R.id.progress).setIndicatorColor(view.getColor(it))
            }
            // Uses a safe call, so a layout without brandingView is skipped; the other lookups in
            // this class call straight into the result and expect the view to exist.
            view.findViewById<BrandingView>(R.id.brandingView)?.setBrandingTheme(theme)
        }
    }

    private fun initMessageArea(theme: HCTheme) {
        with(theme.messageArea) {
            backgroundColor?.let {
                view.findViewById<LinearLayout>(R.id.message_area).setBackgroundColor(view.getColor(it))
            }
            // Applied after backgroundColor, so when both are set the drawable replaces the color.
            backgroundDrawableRes?.let {
                view.findViewById<LinearLayout>(R.id.message_area).setBackgroundResource(it)
            }
            // These three input-field values are non-nullable and always applied.
            view.findViewById<AppCompatEditText>(R.id.edtMsg).apply {
                setTextColor(view.getColor(inputFieldTextColor))
                setBackgroundResource(inputFieldBackgroundDrawableRes)
                setHintTextColor(view.getColor(inputFieldTextHintColor))
            }
            // Exactly one send button stays visible: the icon button for ICON, the text button for
            // any other type.
            val isSendIconBtn = buttonType == HCMessageAreaTheme.ButtonType.ICON
            view.findViewById<AppCompatImageButton>(R.id.btnSendIcon).run {
                visibleOrGone(isSendIconBtn)
                buttonIcon?.let {
                    setImageResource(it)
                    // Padding is cleared only when a custom icon is given, so the layout's padding
                    // stays around the default icon.
                    setPadding(0, 0, 0, 0)
                }
            }
            view.findViewById<AppCompatButton>(R.id.btnSendText).visibleOrGone(!isSendIconBtn)
            if (isSendIconBtn) {
                view.findViewById<AppCompatImageButton>(R.id.btnSendIcon).setBackgroundResource(buttonSendBackgroundSelector)
                if (theme.usesCustomMainColor()) {
                    view.findViewById<AppCompatImageButton>(R.id.btnSendIcon).background.current.tint(view.context, theme.mainColor)
                }
            } else {
                if (theme.usesCustomMainColor()) {
                    // Disabled state uses the main color with reduced alpha
                    val defaultColor = view.getColor(theme.mainColor)
                    // Index 0 pairs with the enabled state and index 1 with the disabled state in
                    // states below; for a main color of 0xFF2196F3 the disabled entry is
                    // 0x322196F3, the same RGB at alpha 50 out of 255.
                    val colors = intArrayOf(
                        defaultColor,
                        Color.argb(
                            50,
                            Color.red(defaultColor),
                            Color.green(defaultColor),
                            Color.blue(defaultColor)
                        )
                    )
                    val states = arrayOf(
                        intArrayOf(
                            android.R.attr.state_enabled
                        ),
                        intArrayOf(
                            -android.R.attr.state_enabled
                        )
                    )
                    view.findViewById<AppCompatButton>(R.id.btnSendText).setTextColor(
                        ColorStateList(
                            states,
                            colors
                        )
                    )
                } else {
                    // Without a custom main color, the whole state list from the buttonTextColor
                    // resource is used, so any per-state colors it defines are kept.
                    view.findViewById<AppCompatButton>(R.id.btnSendText).setTextColor(
                        ContextCompat.getColorStateList(
                            view.context,
                            buttonTextColor
                        )
                    )
                }
            }
            view.findViewById<AppCompatImageButton>(R.id.attachmentButton).setImageResource(attachmentsIcon)
            // Compared directly with the library's default main color resource rather than through
            // usesCustomMainColor, so the attachment icon is tinted whenever the main color id
            // differs from hc_main_color.
            if (theme.mainColor != R.color.hc_main_color) {
                view.findViewById<AppCompatImageButton>(R.id.attachmentButton).tintRes(theme.mainColor)
            }
        }
    }

    private fun initToolbarArea(theme: HCTheme) {
        // The toolbar takes the theme of the current API, which the options derive from this one.
        view.findViewById<HCToolbarView>(R.id.toolbar_view).setTheme(Repository.getOptions().theme)
    }

    /**
     * Reads the icon button's visibility on every access; after init this gives the icon button
     * for ICON themes and the text button otherwise, unless other code changes the visibility
     * later.
     */
    val sendButton: View
        get() = if (view.findViewById<AppCompatImageButton>(R.id.btnSendIcon).visibility == View.VISIBLE) view.findViewById<AppCompatImageButton>(R.id.btnSendIcon) else view.findViewById<AppCompatButton>(R.id.btnSendText)
}
