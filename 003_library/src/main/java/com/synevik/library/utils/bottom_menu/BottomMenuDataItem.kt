/*
 * Describes one entry of a bottom menu as a parcelable value holding an icon, a title given either
 * as a string resource or as literal text, an Action, an integer custom action id and an extra
 * Bundle. The companion builds entries in two ways. forAction maps each Action to a preset icon
 * and title and then stamps that Action onto the item. create builds a free-form entry keyed by an
 * integer id and leaves action at its default.
 */
package com.synevik.library.utils.bottom_menu

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import com.synevik.library.R
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parcel code from the primary constructor. Every constructor property is
 * written and restored, including the private url and the data Bundle.
 */
@Parcelize
class BottomMenuDataItem(
    var icon: Int? = null,
    var titleRes: Int? = null,
    var titleString: String? = null,
    var action: Action = Action.COPY,
    var customAction: Int = -1,
    // Only carried through the parcel; no accessors
    private var url: String? = null,
    var data: Bundle = bundleOf(),
) : Parcelable {

    companion object {

        /**
         * Calls the no-argument constructor and then assigns the fields in apply. Any argument
         * left out stays null, so an item may carry neither titleRes nor titleString. Action is
         * not touched and remains COPY.
         */
        fun create(
            actionId: Int,
            icon: Int? = null,
            titleString: String? = null,
            titleRes: Int? = null
        ): BottomMenuDataItem {
            return BottomMenuDataItem().apply {
                this.icon = icon
                this.titleRes = titleRes
                this.titleString = titleString
                this.customAction = actionId
            }
        }

        /**
         * Each private preset below sets only icon and titleRes. It relies on forAction's trailing
         * apply to set action, so calling one directly would yield action COPY.
         */
        private fun createCopyItem() =
            BottomMenuDataItem().apply {
                icon = R.drawable.hc_ic_content_copy
                titleRes = R.string.hc_menu_copy
            }

        private fun createCopyMessageItem() =
            BottomMenuDataItem().apply {
                icon = R.drawable.hc_ic_content_copy
                titleRes = R.string.hc_menu_copy_message
            }

        private fun createEditItem() =
            BottomMenuDataItem().apply {
                icon = R.drawable.hc_ic_edit
                titleRes = R.string.hc_menu_edit_message
            }

        private fun createCopyLinkItem() =
            BottomMenuDataItem().apply {
                icon = R.drawable.ic_hc_link
                titleRes = R.string.hc_menu_copy_link
            }

        private fun createCopyImageLinkItem() =
            BottomMenuDataItem().apply {
                icon = R.drawable.ic_hc_link
                titleRes = R.string.hc_menu_copy_image_link
            }

        private fun createCopyArticleLinkItem() =
            BottomMenuDataItem().apply {
                icon = R.drawable.ic_hc_link
                titleRes = R.string.hc_menu_copy_article_link
            }

        private fun createCopyVideoLinkItem() =
            BottomMenuDataItem().apply {
                icon = R.drawable.ic_hc_link
                titleRes = R.string.hc_menu_copy_video_link
            }

        private fun createCopyFileLinkItem() =
            BottomMenuDataItem().apply {
                icon = R.drawable.ic_hc_link
                titleRes = R.string.hc_menu_copy_file_link
            }

        private fun createOpenLinkItem() =
            BottomMenuDataItem().apply {
                icon = R.drawable.hc_ic_open_in_browser
                titleRes = R.string.hc_menu_open
            }

        private fun createOpenPreviewImageItem() =
            BottomMenuDataItem().apply {
                icon = R.drawable.hc_ic_view_image
                titleRes = R.string.hc_menu_view_image
            }

        private fun createOpenFilePickerItem() =
            BottomMenuDataItem().apply {
                icon = R.drawable.ic_hc_attach_file
                titleRes = R.string.hc_menu_item_upload_file
            }

        private fun createOpenImagePickerItem() =
            BottomMenuDataItem().apply {
                icon = R.drawable.ic_hc_image
                titleRes = R.string.hc_menu_item_view_gallery
            }

        private fun createDownloadFileItem() =
            BottomMenuDataItem().apply {
                icon = R.drawable.ic_hc_file_download
                titleRes = R.string.hc_download_file
            }

        private fun createDownloadImageItem() =
            BottomMenuDataItem().apply {
                icon = R.drawable.ic_hc_image
                titleRes = R.string.hc_download_image
            }

        private fun createShareItem() =
            BottomMenuDataItem().apply {
                icon = R.drawable.ic_hc_share
                titleRes = R.string.hc_share
            }

        private fun createEndChatItem() =
            BottomMenuDataItem().apply {
                icon = R.drawable.ic_hc_close_chat
                titleRes = R.string.hc_menu_end_chat
            }

        private fun createDebugItem() =
            BottomMenuDataItem().apply {
                icon = R.drawable.ic_hc_bug_report
                titleRes = R.string.hc_debug
            }

        /**
         * Same result as forAction, which it calls directly.
         */
        fun createByAction(action: Action): BottomMenuDataItem = forAction(action)

        fun forAction(action: Action): BottomMenuDataItem {
            // The when is used as an expression, so it must cover every Action. Adding an enum
            // constant without a branch here stops compilation instead of falling through.
            return when (action) {
                Action.COPY -> createCopyItem()
                Action.COPY_MESSAGE_TEXT -> createCopyMessageItem()
                Action.EDIT -> createEditItem()
                Action.COPY_LINK -> createCopyLinkItem()
                Action.COPY_FILE_LINK -> createCopyFileLinkItem()
                Action.COPY_IMAGE_LINK -> createCopyImageLinkItem()
                Action.COPY_ARTICLE_LINK -> createCopyArticleLinkItem()
                Action.COPY_VIDEO_LINK -> createCopyVideoLinkItem()
                Action.OPEN_LINK -> createOpenLinkItem()
                Action.OPEN_PREVIEW_IMAGE -> createOpenPreviewImageItem()
                Action.OPEN_FILE_PICKER -> createOpenFilePickerItem()
                Action.OPEN_IMAGE_PICKER -> createOpenImagePickerItem()
                Action.DOWNLOAD_FILE -> createDownloadFileItem()
                Action.SHARE -> createShareItem()
                Action.DEBUG -> createDebugItem()
                Action.END_CHAT -> createEndChatItem()
                Action.DOWNLOAD_IMAGE -> createDownloadImageItem()
                // CANCEL_SENDING and RETRY are built inline rather than through a private helper.
                // They still pass through the trailing apply like every other branch.
                Action.CANCEL_SENDING -> BottomMenuDataItem().apply {
                    icon = R.drawable.ic_hc_close
                    titleRes = R.string.hc_menu_cancel_sending
                }
                Action.RETRY -> BottomMenuDataItem().apply {
                    icon = R.drawable.ic_hc_send
                    titleRes = R.string.hc_menu_retry_sending
                }
            }.apply {
                // Runs after whichever branch produced the item. For example, forAction(EDIT)
                // yields icon hc_ic_edit, titleRes hc_menu_edit_message, action EDIT, customAction
                // -1 and titleString null.
                this.action = action
            }
        }
    }

    /**
     * Declaration order here differs from the branch order in forAction. Each constant maps to its
     * preset by name in the when, not by position.
     */
    enum class Action {
        COPY,
        COPY_MESSAGE_TEXT,
        EDIT,
        COPY_LINK,
        COPY_ARTICLE_LINK,
        COPY_FILE_LINK,
        COPY_IMAGE_LINK,
        COPY_VIDEO_LINK,
        OPEN_LINK,
        OPEN_PREVIEW_IMAGE,
        OPEN_FILE_PICKER,
        OPEN_IMAGE_PICKER,
        DOWNLOAD_FILE,
        DOWNLOAD_IMAGE,
        SHARE,
        END_CHAT,
        DEBUG,
        CANCEL_SENDING,
        RETRY
    }
}
