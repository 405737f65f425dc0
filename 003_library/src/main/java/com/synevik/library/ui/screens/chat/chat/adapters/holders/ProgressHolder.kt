/*
 * Holds a loading indicator row and tints it from the theme when bound.
 */
package com.synevik.library.ui.screens.chat.chat.adapters.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView

internal class ProgressHolder(
    view: View,
    internal val themeController: ThemeController
) : RecyclerView.ViewHolder(view) {

    /**
     * The indicator is nullable, so if the layout lacks this id, `bind` does nothing.
     */
    private val progress: AVLoadingIndicatorView? = view
        .findViewById(R.id.hc_progress_indicator)

    fun bind() {
        progress?.setIndicatorColor(themeController.getColor("chatArea.progressViewsColor"))
    }
}
