/*
 * Describes a toolbar menu entry with a mutable id, icon, optional title and tint, and two flags;
 * companion factories pair fixed id constants with library drawables.
 */
package com.synevik.library.utils.views.toolbar.simple

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.synevik.library.R

/**
 * Title and tint default to null, isIndicatorVisible to false and colorize to true, and every
 * property can be reassigned after creation.
 */
class HcToolbarMenuItem(
    var id: Int,
    @DrawableRes
    var icon: Int,
    @StringRes
    var title: Int? = null,
    @ColorInt
    var tint: Int? = null,
    var isIndicatorVisible: Boolean = false,
    var colorize: Boolean = true
) {

    companion object {

        /**
         * Differs from every preset id here: 1, 140, 200 and 1000.
         */
        const val NONE = -1

        const val SHARE = 1
        fun share(): HcToolbarMenuItem =
            HcToolbarMenuItem(
                SHARE,
                R.drawable.ic_hc_share
            )

        const val CLOSE = 140
        fun close(): HcToolbarMenuItem =
            HcToolbarMenuItem(
                CLOSE,
                R.drawable.ic_hc_close
            )

        const val PICKER_SEND = 200
        /**
         * Only preset that sets colorize to false.
         */
        fun pickerSend(): HcToolbarMenuItem =
            HcToolbarMenuItem(
                PICKER_SEND,
                R.drawable.ic_hc_send_filled,
                colorize = false
            )

        const val MORE = 1000
        fun more(): HcToolbarMenuItem =
            HcToolbarMenuItem(
                MORE,
                R.drawable.ic_hc_more_vert
            )
    }
}
