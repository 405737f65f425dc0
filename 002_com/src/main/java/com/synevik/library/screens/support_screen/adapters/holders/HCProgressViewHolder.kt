/*
 * Holds the loading row of the chat list and tints its progress indicator once, at creation, with
 * the theme's progress color; when the theme gives none, the indicator keeps its layout color.
 */
package com.synevik.library.screens.support_screen.adapters.holders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.synevik.library.R
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.utils.extensions.getColor
import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView

class HCProgressViewHolder(
    view: View,
    chatAreaTheme: HCChatAreaTheme
) : RecyclerView.ViewHolder(view) {

    init {
        chatAreaTheme.progressViewsColor?.let {
            itemView.findViewById<AVLoadingIndicatorView>(R.id.hc_progress_indicator)
                .setIndicatorColor(itemView.getColor(it))
        }
    }
}
