/*
 * Holds the loading-indicator row of the chat list and tints it with the theme's progress colour
 * whenever updateColor is called.
 */
package com.synevik.library.ui.screens.chat.adapters.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView

internal class ProgressHolder(
        view: View,
        private val themeController: ThemeController
) : RecyclerView.ViewHolder(view) {
    /**
     * The lookup is nullable, so if the layout lacks this view, updateColor does nothing.
     */
    private val progressIndicator = view.findViewById<AVLoadingIndicatorView?>(R.id.hc_progress_indicator)

    fun updateColor() {
        progressIndicator?.setIndicatorColor(themeController.getColor("chatArea.progressViewsColor"))
    }
}
