/*
 * Immutable data for one toolbar button: the id reported on click, icon, optional title and tint,
 * indicator flag and whether tinting applies; factories give fixed ids.
 */
package com.synevik.library.utils.views.kb_toolbar

import com.synevik.library.R

class HcToolbarMenuItem(
    val id: Int,
    val icon: Int,
    val title: Int? = null,
    val tint: Int? = null,
    val isIndicatorVisible: Boolean = false,
    val colorize: Boolean = true
) {
    companion object {
        fun shareItem() = HcToolbarMenuItem(1, R.drawable.ic_hc_share)

        fun closeItem() = HcToolbarMenuItem(140, R.drawable.ic_hc_close)

        fun sendItem() = HcToolbarMenuItem(200, R.drawable.ic_hc_send_filled, colorize = false)
    }
}
