/*
 * Builds bottom-menu entries: each Action maps, through createByAction, to a new
 * BottomMenuDataItem holding that action plus a fixed icon and title resource. Callers can also
 * reach the factory from an enum value via asMenuItem, then fill url, fileName or textToCopy on
 * the returned mutable object.
 */
package com.synevik.library.utils.bottom_menu

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.synevik.library.R

class BottomMenuDataItem {
    /**
     * Null only on items built with the constructor directly; every factory sets it.
     */
    @StringRes
    var titleRes: Int? = null

    @DrawableRes
    var icon: Int? = null

    /**
     * Defaults to COPY, so a directly constructed item counts as a copy entry until action is set.
     */
    var action: Action = Action.COPY
    /**
     * Every factory leaves these three null; callers fill them after creation.
     */
    var url: String? = null
    var fileName: String? = null
    var textToCopy: String? = null

    enum class Action {
        COPY,
        OPEN_LINK,
        OPEN_PREVIEW_IMAGE,
        OPEN_FILE_PICKER,
        OPEN_IMAGE_PICKER,
        DOWNLOAD_FILE,
        SHARE_FILE;

        /**
         * Returns a new item on each call, so changing one result never affects another.
         */
        fun asMenuItem() = createByAction(this)
    }

    companion object {
        fun createByAction(action: Action): BottomMenuDataItem {
            // Exhaustive when: a new Action constant won't compile until it gets a branch here.
            return when (action) {
                Action.COPY -> copyItem(action)
                Action.OPEN_LINK -> openLink(action)
                Action.OPEN_PREVIEW_IMAGE -> openViewImage(action)
                Action.OPEN_FILE_PICKER -> openFilePicker(action)
                Action.OPEN_IMAGE_PICKER -> openImagePicker(action)
                Action.DOWNLOAD_FILE -> downloadFile(action)
                Action.SHARE_FILE -> shareFile(action)
            }
        }

        private fun copyItem(action: Action) = BottomMenuDataItem().apply {
            icon = R.drawable.hc_ic_content_copy
            titleRes = R.string.hc_menu_copy
            // Inside apply the parameter shadows the property, so this. is required; a bare
            // assignment would target the read-only parameter and fail to compile.
            this.action = action
        }

        private fun openLink(action: Action) = BottomMenuDataItem().apply {
            icon = R.drawable.hc_ic_open_in_browser
            titleRes = R.string.hc_menu_open
            this.action = action
        }

        private fun openViewImage(action: Action) = BottomMenuDataItem().apply {
            icon = R.drawable.hc_ic_view_image
            titleRes = R.string.hc_menu_view_image
            this.action = action
        }

        private fun openFilePicker(action: Action) = BottomMenuDataItem().apply {
            icon = R.drawable.ic_hc_attach_file
            titleRes = R.string.hc_menu_item_file
            this.action = action
        }

        private fun openImagePicker(action: Action) = BottomMenuDataItem().apply {
            icon = R.drawable.ic_hc_image
            titleRes = R.string.hc_menu_item_photo
            this.action = action
        }

        private fun downloadFile(action: Action) = BottomMenuDataItem().apply {
            icon = R.drawable.ic_hc_file_download
            titleRes = R.string.hc_download
            this.action = action
        }

        private fun shareFile(action: Action) = BottomMenuDataItem().apply {
            icon = R.drawable.ic_hc_share
            titleRes = R.string.hc_share
            this.action = action
        }
    }
}
